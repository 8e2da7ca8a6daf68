/*
 * Carries the id, subject, URL, file name and size of one download as public strings, and prints
 * them under dl_ prefixed labels in toString.
 */
package com.valneno.pointwall.apk;

public final class ApkMsgBean
{
  public String downloadId;
  public String downloadUrl;
  public String fileName;
  public String fileSize;
  public String subject;

  @Override
  public final String toString()
  {
    return "ApkMsgBean" + " [" + "dl_id=" + this.downloadId + ", " + "dl_subject=" + this.subject + ", " + "dl_url=" + this.downloadUrl + ", " + "dl_name=" + this.fileName + ", " + "dl_size=" + this.fileSize + "]";
  }
}
