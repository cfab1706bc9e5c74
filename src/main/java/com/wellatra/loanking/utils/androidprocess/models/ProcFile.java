/*
 * Reads a text file once at construction and keeps its path as a File along with the text in
 * content. length reports the cached text's character count, not the size on disk. The object
 * travels through a Parcel as path then content, and CREATOR rebuilds it in that same order
 * without reading the file again.
 */
package com.wellatra.loanking.utils.androidprocess.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {

  static String readFile(String path) throws IOException {
    BufferedReader reader = null;
    try {
        StringBuilder output = new StringBuilder();
        reader = new BufferedReader(new FileReader(path));

        String line = reader.readLine();
        // Lines are joined with "\n" between them but not after the last, so a trailing newline is
        // lost and an empty file yields "".
        for (String separator = ""; line != null; line = reader.readLine()) {
          output.append(separator);
          output.append(line);
          separator = "\n";
        }

        return output.toString();
      } finally {
        // A failure in close is ignored, so the caller sees the read result or the read exception.
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException exception) {
          }
        }
      }
  }

  public final String content;

  protected ProcFile(String path) throws IOException {
    super(path);
    content = readFile(path);
  }

  @Override
  public long length() {
    // Counts characters of the cached text, which can differ from the byte size of the file.
    return this.content.length();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.getAbsolutePath());
    dest.writeString(this.content);
  }

  protected ProcFile(Parcel in) {
    // Reads in the order writeToParcel wrote: path first, then content.
    super(in.readString());
    this.content = in.readString();
  }

  public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
    @Override
    public ProcFile createFromParcel(Parcel source) {
      return new ProcFile(source);
    }

    @Override public ProcFile[] newArray(int size) {
      return new ProcFile[size];
    }
  };
}
