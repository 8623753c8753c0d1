package unnamed;

/**
 * One downline transaction row as loaded by DownTransactionRequest.
 */
public class LabelSet {

    private String primaryLabel;

    private String secondaryLabel;

    private String tertiaryLabel;

    private String quaternaryLabel;

    private String fifthLabel;

    private String sixthLabel;

    private String seventhLabel;

    private String eighthLabel;

    private String ninthLabel;

    private String tenthLabel;

    private String eleventhLabel;

    private String twelfthLabel;

    public void setPrimaryLabel(String primaryLabel) {
        this.primaryLabel = primaryLabel;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    public void setTertiaryLabel(String tertiaryLabel) {
        this.tertiaryLabel = tertiaryLabel;
    }

    public void setQuaternaryLabel(String quaternaryLabel) {
        this.quaternaryLabel = quaternaryLabel;
    }

    public void setFifthLabel(String fifthLabel) {
        this.fifthLabel = fifthLabel;
    }

    public void setSixthLabel(String sixthLabel) {
        this.sixthLabel = sixthLabel;
    }

    public void setSeventhLabel(String seventhLabel) {
        this.seventhLabel = seventhLabel;
    }

    public void setEighthLabel(String eighthLabel) {
        this.eighthLabel = eighthLabel;
    }

    public void setNinthLabel(String ninthLabel) {
        this.ninthLabel = ninthLabel;
    }

    public void setTenthLabel(String tenthLabel) {
        this.tenthLabel = tenthLabel;
    }

    public void setEleventhLabel(String eleventhLabel) {
        this.eleventhLabel = eleventhLabel;
    }

    public void setTwelfthLabel(String twelfthLabel) {
        this.twelfthLabel = twelfthLabel;
    }

    public String getTertiaryLabel() {
        return tertiaryLabel;
    }

    public String getQuaternaryLabel() {
        return quaternaryLabel;
    }

    public String getFifthLabel() {
        return fifthLabel;
    }

    public String getSixthLabel() {
        return sixthLabel;
    }

    public String getSeventhLabel() {
        return seventhLabel;
    }

    public String getEighthLabel() {
        return eighthLabel;
    }

    public String getNinthLabel() {
        return ninthLabel;
    }

    public String getEleventhLabel() {
        return eleventhLabel;
    }

    public String getTwelfthLabel() {
        return twelfthLabel;
    }
}
