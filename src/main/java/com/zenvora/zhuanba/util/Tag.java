/*
 * Holds an int code, two int arguments and an object, built through create overloads that fill any
 * missing int with 0 and obj with null. It can be passed through a Parcel or by Java
 * serialization.
 */
package com.zenvora.zhuanba.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Tag implements Serializable, Parcelable {

    private static final long serialVersionUID = -92106479085565803L;

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {

        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    /**
     * 无参构造函数
     */
    public Tag() {
    }

    /**
     * 带参构造函数
     */
    public Tag(Parcel in) {
        // Reads in the same order writeToParcel writes; obj is not part of the parcel, so a tag
        // rebuilt here has obj null.
        what = in.readInt();
        arg1 = in.readInt();
        arg2 = in.readInt();
    }

    /**
     * 构造对象
     */
    public static Tag create(int what, int arg1, int arg2, Object obj) {
        Tag tag = new Tag();
        tag.what = what;
        tag.arg1 = arg1;
        tag.arg2 = arg2;
        tag.obj = obj;
        return tag;
    }

    /**
     * 构造对象
     */
    public static Tag create(int what, Object obj) {
        return Tag.create(what, 0, 0, obj);
    }

    /**
     * 构造对象
     */
    public static Tag create(int what) {
        return Tag.create(what, 0, 0, null);
    }

    /**
     * 构造对象
     */
    public static Tag create(int what, int arg1) {
        return Tag.create(what, arg1, 0, null);
    }

    /**
     * 构造对象
     */
    public static Tag create(int what, int arg1, int arg2) {
        return Tag.create(what, arg1, arg2, null);
    }

    /**
     * 修饰内容解析
     */
    @Override
    public int describeContents() {
        // None of the written fields are file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * 写入外部数据
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order what, arg1, arg2 must match the reads in the Parcel constructor.
        dest.writeInt(what);
        dest.writeInt(arg1);
        dest.writeInt(arg2);
    }
}
