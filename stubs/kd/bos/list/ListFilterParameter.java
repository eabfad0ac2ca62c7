// Stand-in for the host platform: the filter of a list form.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {

    private QFilter filter;
    private final List<QFilter> qFilters = new ArrayList<>();

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    /**
     * Filters kept beside the one of setFilter; the list shows rows that pass all of them.
     */
    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
