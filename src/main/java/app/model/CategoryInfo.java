/*
 * Holds a category's name and image URL, set through the three-argument constructor or directly on
 * the fields.
 */
package app.model;

public class CategoryInfo {
    public CategoryInfo(int id, String name,String imageUrl)
    {
        this.categoryName = name;
        this.categoryImageUrl = imageUrl;
    }

    public CategoryInfo() {

    }

    public String categoryName;
    public String categoryImageUrl;
}
