package com.ixdelin.mobile.module.account.api;

import com.ixdelin.mobile.module.account.models.BalanceDetail;
import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The member's balance history. Lazily created singleton, used from the main thread.
 */
public class BalanceApi {

    private static BalanceApi instance;

    /**
     * Not synchronized, so callers must stay on the main thread.
     */
    public static BalanceApi getInstance() {
        if (instance == null) {
            instance = new BalanceApi();
        }
        return instance;
    }

    private interface BalanceService {
        @GET("mems/{memid}/balanceDetails")
        Call<MaxResponse<BalanceDetail>> getBalanceDetails(@Path("memid") String uid);
    }

    private BalanceService balanceService;

    private BalanceApi() {
        // CommonApiManager.init must already have run.
        balanceService = CommonApiManager.getInstance().createApi(BalanceService.class);
    }

    /**
     * The token is the member's session token; the entries come newest first.
     */
    public void getBalanceDetails(String token, ApiResponses.ResponseCallback<MaxResponse<BalanceDetail>> callback) {
        ApiResponses.enqueue(balanceService.getBalanceDetails(token), callback);
    }
}
