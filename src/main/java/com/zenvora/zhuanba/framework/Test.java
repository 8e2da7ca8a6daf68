/*
 * Declares an empty public class with no members.
 */
package com.zenvora.zhuanba.framework;

public class Test {

}
