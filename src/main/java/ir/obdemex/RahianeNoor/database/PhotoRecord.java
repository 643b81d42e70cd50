/*
 * Serves as one mutable record that DatabaseHelper uses for rows of every table: user profiles,
 * the user's photos and notes, cached photos and like ids. Each read fills only the fields of the
 * columns it selects, so the other fields keep Java defaults, 0 for ints and null for the Strings
 * and photoId.
 */
package ir.obdemex.RahianeNoor.database;

/**
 * No constructor is declared, so every record starts empty and is filled through its setters.
 */
public class PhotoRecord {

    /**
     * Holds the User primary key for User rows, and the separate id column for MyPhotos and
     * MyDellNeveshte rows, where new rows start at 0.
     */
    int id;
    String name;
    String city;
    String lastName;
    String province;
    String phone;
    String email;
    int age;

    String url;
    String urlThumbnail;
    /**
     * Boxed Long, so getPhotoId returns null rather than 0 for a record that was never given a
     * photo id.
     */
    Long photoId;
    /**
     * 0 on rows written by insertMyPhoto and insertDellNote; other values come only from the
     * caller or from a row read back.
     */
    int sendStatus;
    int score;
    /**
     * 0 or 1, filled from the like column of AllPhotos.
     */
    int liked;
    /**
     * Filled from id_dell on reads; the note inserts never write it, because the database assigns
     * that id.
     */
    int dellId;
    String dellText;
    /**
     * insertUser writes it to User, but no read fills it, so it stays 0 on records read back.
     */
    int remember;
    /**
     * Filled only by listUserCredentials, from the userPassWord column.
     */
    String password;




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAge() {
        return age;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setDellId(int dellId) {
        this.dellId = dellId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setRemember(int remember) {
        this.remember = remember;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getScore() {
        return score;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrlThumbnail() {
        return urlThumbnail;
    }

    public void setDellText(String dellText) {
        this.dellText = dellText;
    }

    public int getLiked() {
        return liked;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getDellText() {
        return dellText;
    }

    public int getDellId() {
        return dellId;
    }

    public String getPassword() {
        return password;
    }

    public int getRemember() {
        return remember;
    }
}
