/*
 * Keeps a single long value in the default shared preferences under "charge_number" and mirrors it
 * in a static field, so only the first read touches storage. Both methods hold the same lock,
 * which keeps the cached field and the stored value in step.
 */
package com.briririx.customer.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class BalanceStorage {
    private static final String TAG = "BalanceStorage";


    public static void SetCharge(Context context, long charge_number){
        synchronized (sAccountLock) {
            Log.i(TAG, "Setting account number: " + charge_number);
            // commit() writes synchronously, so the value is stored before the cache changes and
            // before SetCharge returns.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(PREF_ACCOUNT_NUMBER, charge_number)
                    .commit();
            sAccount = charge_number;
        }
    }


    public static long GetCharge(Context context) {
        synchronized (sAccountLock) {
            // A null field means nothing is loaded yet; if the preference is missing, the read
            // returns 0.
            if (sAccount == null) {
                sAccount = PreferenceManager.getDefaultSharedPreferences(context)
                        .getLong(PREF_ACCOUNT_NUMBER, 0);
            }
            return sAccount;
        }
    }

    private static final String PREF_ACCOUNT_NUMBER = "charge_number";

    /**
     * Boxed so that null can mean "not yet loaded", separate from a stored 0.
     */
    private static Long sAccount;
    private static final Object sAccountLock = new Object();
}
