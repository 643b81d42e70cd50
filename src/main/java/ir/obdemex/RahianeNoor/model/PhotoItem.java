/*
 * Plain data holder with public fields and no behavior: callers fill and read the fields directly,
 * and the numeric fields stay 0 until set.
 */
package ir.obdemex.RahianeNoor.model;

/**
 * One archive row as the server sends it, or one liked photo or note id.
 */
public class PhotoItem {
    public String id;
    public String name;
    public String lastName;
    public String url;
    public String urlThumbnail;
    public int score;
    public String city;
    public int age;
    public int dellId;
}
