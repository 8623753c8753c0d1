package unnamed;

/**
 * One banner: its position and its full image URL.
 */
public class BannerRecord {

    private String position;

    private String imageUrl;

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
