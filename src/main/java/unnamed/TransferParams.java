package unnamed;

/**
 * Defaults apply until a setter runs: the transfer mode starts as IMPS, the status and channel
 * codes as "0", and the reference and remarks as empty. The channel code has no getter.
 */
public class TransferParams extends BaseRecord {

    private String transferMode="IMPS";

    private String statusCode="0";

    private String channelCode="0";

    private String reference="";

    private String remarks="";


    public String getTransferMode() {
        return transferMode;
    }


    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }


    public String getStatusCode() {
        return statusCode;
    }


    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }


    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getReference() {
        return reference;
    }


    public void setReference(String reference) {
        this.reference = reference;
    }


    public String getRemarks() {
        return remarks;
    }


    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
