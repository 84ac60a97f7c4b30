package app.model;

public class MediaItem {
    public MediaItem(String title, String caption,String mediaUrl ,String thumbUrl) {
        this.title = title;
        this.name = caption;
        this.url = mediaUrl ;
    }
    public String getName() {
        return name;
    }
    public String getUrl() {
        return url;
    }

    public String title;
    public String name;
    public  String url;
}
