// Stand-in for the host platform: a query condition, tested here against records in memory.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final String expression;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, null);
    }

    private QFilter(String property, String cp, Object value, String expression) {
        this.property = property;
        this.cp = cp;
        this.value = value;
        this.expression = expression;
    }

    /**
     * A constant expression such as "1!=1" or "1=1".
     */
    public static QFilter of(String expression, Object... params) {
        // The params are ignored in this stub and the expression is only compared as text on each
        // side of "=" or "!="; in the platform, of builds a condition from the expression and its
        // params.
        return new QFilter(null, null, null, expression);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public boolean test(DynamicObject row) {
        boolean own = expression != null ? testExpression() : matches(row.get(property), cp, value);
        return own && ands.stream().allMatch(f -> f.test(row));
    }

    /**
     * The property paths this filter reads.
     */
    public void collectProperties(Set<String> properties) {
        if (property != null) {
            properties.add(property);
        }
        ands.forEach(f -> f.collectProperties(properties));
    }

    private boolean testExpression() {
        String expr = expression.replace(" ", "");
        int ne = expr.indexOf("!=");
        if (ne >= 0) {
            return !expr.substring(0, ne).equals(expr.substring(ne + 2));
        }
        int eq = expr.indexOf('=');
        if (eq >= 0) {
            return expr.substring(0, eq).equals(expr.substring(eq + 1));
        }
        throw new UnsupportedOperationException("QFilter.of: " + expression);
    }

    private static boolean matches(Object actual, String cp, Object expected) {
        switch (cp.trim().toLowerCase()) {
            case "=":
                return same(actual, expected);
            case "!=":
            case "<>":
                return !same(actual, expected);
            case "in":
                Collection<?> values = expected instanceof Collection ? (Collection<?>) expected
                        : expected instanceof Object[] ? Arrays.asList((Object[]) expected) : List.of(expected);
                return values.stream().anyMatch(v -> same(actual, v));
            case ">=":
                return compare(actual, expected) >= 0;
            case "<=":
                return actual != null && compare(actual, expected) <= 0;
            case ">":
                return compare(actual, expected) > 0;
            case "<":
                return actual != null && compare(actual, expected) < 0;
            default:
                throw new UnsupportedOperationException("QFilter: " + cp);
        }
    }

    private static boolean same(Object a, Object b) {
        a = key(a);
        b = key(b);
        if (a == null || b == null) {
            return a == b;
        }
        Integer c = comparable(a, b);
        return c != null ? c == 0 : a.toString().equals(b.toString());
    }

    /**
     * Orders two values; a missing value sorts first.
     */
    private static int compare(Object a, Object b) {
        a = key(a);
        b = key(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Integer c = comparable(a, b);
        return c != null ? c : a.toString().compareTo(b.toString());
    }

    private static Integer comparable(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        return x != null && y != null ? x.compareTo(y) : null;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number || v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(v.toString());
        }
        return null;
    }

    /**
     * A reference compares by its id.
     */
    private static Object key(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(expression != null ? expression : property + " " + cp + " " + value);
        ands.forEach(f -> sb.append(" and ").append(f));
        return sb.toString();
    }
}
