/*
 * Holds a report's totals given, received and outstanding as text, two integer totals, and the
 * report's rows as a list of any element type.
 */
package unnamed;

import java.util.List;

/**
 * Outstanding totals of a team or collection report; data holds its rows.
 */
public class TotalsSummary {

    private String totalAmountGiven;

    private String totalAmountReceived;

    private String totalAmountOutstanding;

    /**
     * Integer totals kept apart from the text ones. Nothing here keeps them in step with the
     * String fields.
     */
    private int decTotalGiven;

    private int decTotalOutstanding;

    /**
     * The wildcard lets one holder carry rows of different record types, so a reader must cast
     * each element.
     */
    private List<?> data;

    public String getTotalAmountGiven() {
        return totalAmountGiven;
    }

    public void setTotalAmountGiven(String totalAmountGiven) {
        this.totalAmountGiven = totalAmountGiven;
    }

    public String getTotalAmountReceived() {
        return totalAmountReceived;
    }

    public void setTotalAmountReceived(String totalAmountReceived) {
        this.totalAmountReceived = totalAmountReceived;
    }

    public String getTotalAmountOutstanding() {
        return totalAmountOutstanding;
    }

    public void setTotalAmountOutstanding(String totalAmountOutstanding) {
        this.totalAmountOutstanding = totalAmountOutstanding;
    }

    public void setDecTotalGiven(int decTotalGiven) {
        this.decTotalGiven = decTotalGiven;
    }

    public void setDecTotalOutstanding(int decTotalOutstanding) {
        this.decTotalOutstanding = decTotalOutstanding;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
