package unnamed;

/**
 * One history row as loaded by HistoryRequest and DmrHistoryRequest.
 */
public class ComplaintRecord {

    private String title;

    private String body;

    private String category;

    private String remarks;

    private String complaintId;

    private String pendingFlag;

    private String status;

    private String resolvedAt;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setPendingFlag(String pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResolvedAt(String resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCategory() {
        return category;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public String getPendingFlag() {
        return pendingFlag;
    }

    public String getStatus() {
        return status;
    }

    public String getResolvedAt() {
        return resolvedAt;
    }
}
