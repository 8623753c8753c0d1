package unnamed;

/**
 * One award winner entry as loaded by AwardListHandler.
 */
public class ProfileRecord {

    private String profileId;

    private String profileName;

    private String profileEmail;

    private String profilePhone;

    private String profileAddress;

    private String profileCity;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileEmail() {
        return profileEmail;
    }

    public void setProfileEmail(String profileEmail) {
        this.profileEmail = profileEmail;
    }

    public String getProfilePhone() {
        return profilePhone;
    }

    public void setProfilePhone(String profilePhone) {
        this.profilePhone = profilePhone;
    }

    public String getProfileAddress() {
        return profileAddress;
    }

    public void setProfileAddress(String profileAddress) {
        this.profileAddress = profileAddress;
    }

    public void setProfileCity(String profileCity) {
        this.profileCity = profileCity;
    }
}
