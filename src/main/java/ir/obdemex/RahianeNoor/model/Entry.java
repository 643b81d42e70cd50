package ir.obdemex.RahianeNoor.model;

/**
 * Id, title and description are set through setters. Title has no getter.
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

    private String title;

    private  String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
