package unnamed;

/**
 * One downline payment request as loaded by PaymentRequestListRequest.
 */
public class ReportRecord {

    private String reportId;

    private String reportName;

    private String reportType;

    private String reportDate;

    private String reportPeriod;

    private String reportFormat;

    private String reportStatus;

    private String reportOwner;

    private String reportSource;

    private String reportUrl;

    private String reportNote;

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportPeriod(String reportPeriod) {
        this.reportPeriod = reportPeriod;
    }

    public void setReportFormat(String reportFormat) {
        this.reportFormat = reportFormat;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportOwner(String reportOwner) {
        this.reportOwner = reportOwner;
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setReportNote(String reportNote) {
        this.reportNote = reportNote;
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportType() {
        return reportType;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getReportFormat() {
        return reportFormat;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public String getReportOwner() {
        return reportOwner;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getReportNote() {
        return reportNote;
    }
}
