// Stand-in for rx_activity_result2's Result (the library is not served here): the answer of an
// activity started for a result, with the members the app calls.
package rx_activity_result2;

import android.content.Intent;

public final class Result<T> {
    private final T targetUI;
    private final int resultCode;
    private final Intent data;

    Result(T targetUI, int resultCode, Intent data) {
        this.targetUI = targetUI;
        this.resultCode = resultCode;
        this.data = data;
    }

    /** The activity or fragment that received the result (the current instance after a recreation). */
    public T targetUI() {
        return targetUI;
    }

    public int resultCode() {
        return resultCode;
    }

    /** The returned intent, or null when the started activity gave none. */
    public Intent data() {
        return data;
    }
}
