/*
 * Plain holder for a media entry's id, name and image URL, filled by the constructor and read
 * through getters or fields.
 */
package app.model;

public class MediaItem {
    public MediaItem(String id, String name, String imageUrl, String url) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }
    public String getName() {
        return name;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public String id;
    public String name;
    public String imageUrl;
}
