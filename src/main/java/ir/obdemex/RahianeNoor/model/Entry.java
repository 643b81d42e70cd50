package ir.obdemex.RahianeNoor.model;

/**
 * One photo of the photo grid: its id, its URL and the URL of its thumbnail.
 */
public class Entry {
    private Long id ;

    public Entry(){

    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id){
        this.id = id;
    }

    private String url;

    private  String thumbnailUrl;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
