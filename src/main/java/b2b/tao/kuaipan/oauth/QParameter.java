/*
 * Holds one name/value pair that can be sorted and compared as a unit. Ordering goes by name
 * first, then by value, and equality needs both strings to match.
 */
package b2b.tao.kuaipan.oauth;

import java.io.Serializable;

public class QParameter implements Serializable, Comparable {

	private static final long serialVersionUID = 5164951358145483848L;

    String mName;
    String mValue;

    public QParameter(String name, String value) {
        mName = name;
        mValue = value;
    }

    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null) {
            if (this == obj) {
                equals = true;
            } else if (obj instanceof QParameter) {
                QParameter other = (QParameter) obj;
                equals = mName.equals(other.mName) && mValue.equals(other.mValue);
            }
        }
        return equals;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException when o is not a QParameter.
        QParameter another = (QParameter) o;
        // Example: ("a","2") sorts before ("b","1") because the names already differ; ("a","1")
        // sorts before ("a","2") because equal names fall through to the value comparison.
        int first = mName.compareTo(another.mName);
        if (first == 0) {
            return mValue.compareTo(another.mValue);
        } else {
            return first;
        }
    }
}
