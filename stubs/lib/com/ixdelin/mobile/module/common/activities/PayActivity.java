/*
 * Stand-in for the payment screen, which hands the order to outside payment services that are
 * not rebuilt here. It answers unpaid (RESULT_CANCELED); only a test's own call to answerPaid
 * makes the next payment answer paid.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static Intent paidAnswer;

    /**
     * For tests: the next payment answers RESULT_OK, with "thridPay" when paid through a third
     * party.
     */
    public static void answerPaid(boolean thirdParty) {
        paidAnswer = new Intent().putExtra("thridPay", thirdParty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidAnswer != null) {
            setResult(RESULT_OK, paidAnswer);
            paidAnswer = null;
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
