/*
 * A download task that can be stored in the database, passed as a Parcelable, or serialized. Two
 * models are the same task when their ids match, which fits the id being the primary key. The
 * download service's copy is merged into a list item through synchronize, which copies only the
 * runtime fields. create builds a new task from listing data, leaving state and progress at 0.
 */
package com.zenvora.zhuanba.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 下载任务（游戏安装包或升级包），保存在数据库中，主键为游戏 id（升级包为 "-1"）。
 * state：0 空闲 1 开始 2 下载中 3 暂停 4 完成 5 失败 6 已安装（见 DownloadService / PackageReceiver）。
 */
public class DownloadModel implements Serializable, Parcelable {

    private static final long serialVersionUID = -3185709823516420364L;

    /**
     * Parcelable needs this static CREATOR; it rebuilds the model through the Parcel constructor.
     */
    public static final Creator<DownloadModel> CREATOR = new Creator<DownloadModel>() {

        @Override
        public DownloadModel createFromParcel(Parcel source) {
            return new DownloadModel(source);
        }

        @Override
        public DownloadModel[] newArray(int size) {
            return new DownloadModel[size];
        }
    };

    @Id
    private String id;              // 游戏 id
    private String url;             // 下载地址
    private String name;
    private String icon;
    private String size;
    private String downloads;       // 下载人数
    private String version;         // "版本号@任务状态"
    private float score;            // 评分
    private String dl_back_jifen;   // 首次安装奖励
    private String packageName;     // 安装包包名
    private String path;            // 安装包保存路径
    private String message;         // 失败信息
    private int state;
    private float progress;         // 0 - 100

    public DownloadModel() {
    }

    /**
     * Adding a field requires a read here and a write in writeToParcel at the same position;
     * otherwise every later value is read into the wrong field.
     */
    public DownloadModel(Parcel in) {
        // 顺序与 writeToParcel 一致
        id = in.readString();
        url = in.readString();
        name = in.readString();
        icon = in.readString();
        size = in.readString();
        downloads = in.readString();
        version = in.readString();
        score = in.readFloat();
        dl_back_jifen = in.readString();
        packageName = in.readString();
        path = in.readString();
        message = in.readString();
        state = in.readInt();
        progress = in.readFloat();
    }

    public static DownloadModel create(String url, String id, String name, String icon, String size,
                                       String downloads, String version, float score, String dl_back_jifen) {
        // Same as the full overload with packageName null.
        return create(url, id, name, icon, size, downloads, version, score, dl_back_jifen, null);
    }

    public static DownloadModel create(String url, String id, String name, String icon, String size,
                                       String downloads, String version, float score, String dl_back_jifen,
                                       String packageName) {
        // Only the descriptive fields are set. path and message stay null, and state and progress
        // stay 0.
        DownloadModel model = new DownloadModel();
        model.url = url;
        model.id = id;
        model.name = name;
        model.icon = icon;
        model.size = size;
        model.downloads = downloads;
        model.version = version;
        model.score = score;
        model.dl_back_jifen = dl_back_jifen;
        model.packageName = packageName;
        return model;
    }

    /**
     * Turns a state code into its display text; any code outside 0–6 gives an empty string.
     */
    public static String stateToString(int state) {
        switch (state) {
            case 0:
                return "等待下载";
            case 1:
                return "准备下载";
            case 2:
                return "正在下载";
            case 3:
                return "已暂停";
            case 4:
                return "下载完成";
            case 5:
                return "下载失败";
            case 6:
                return "已安装";
            default:
                return "";
        }
    }

    /**
     * 把下载服务传回的同一任务的进度和状态合并到本对象
     */
    public void synchronize(DownloadModel other) {
        // A null update is ignored and the model is left unchanged.
        if (other == null) {
            return;
        }
        // Only the runtime fields are copied; url, name, icon, version, score and the other
        // descriptive fields keep this object's values. The ids are not compared here, so the
        // caller must pass the same task.
        state = other.state;
        progress = other.progress;
        path = other.path;
        packageName = other.packageName;
        message = other.message;
    }

    /**
     * 同一个 id 即同一个下载任务（数据库中的同一行）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadModel)) {
            return false;
        }
        DownloadModel other = (DownloadModel) o;
        // Two models with null ids are equal; a null id and a non-null id are not.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: every null id hashes to 0, and other ids use the String hash.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(size);
        dest.writeString(downloads);
        dest.writeString(version);
        dest.writeFloat(score);
        dest.writeString(dl_back_jifen);
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(message);
        dest.writeInt(state);
        dest.writeFloat(progress);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getDl_back_jifen() {
        return dl_back_jifen;
    }

    public void setDl_back_jifen(String dl_back_jifen) {
        this.dl_back_jifen = dl_back_jifen;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
