package unnamed;

/**
 * One option of an operator's first extra field: provider code, name and value.
 */
public class TripleValue {

    private String first;

    private String second;

    private String third;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
