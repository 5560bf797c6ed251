/*
 * An entry of the order's document list that may itself hold files, nested to any depth through
 * the same type. folder_id is an Integer, so a missing key stays null rather than 0. number and
 * groupNumher are transient, so Gson neither reads nor writes them; their values come only from
 * the setters.
 */
package com.pelbera.app_data;

import com.pelbera.app_data.collections.ExCollection;

/** An order document, or a folder (folder_id set) holding its files. */
public class PVDocument {
    private int id;
    private String file_title;
    private String file_path;
    private Integer folder_id;
    private ExCollection<PVDocument> files;
    private transient String number;
    private transient int groupNumher;

    public int getId() {
        return id;
    }

    public String getFile_title() {
        return file_title;
    }

    public String getFile_path() {
        return file_path;
    }

    public Integer getFolder_id() {
        return folder_id;
    }

    public ExCollection<PVDocument> getFiles() {
        return files;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getGroupNumher() {
        return groupNumher;
    }

    public void setGroupNumher(int groupNumher) {
        this.groupNumher = groupNumher;
    }
}
