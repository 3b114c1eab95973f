/*
 * Package-private contract combining the game-facing ICp calls with two ways to end a payment that
 * the SDK's own pay screens started.
 */
package com.belbevo.sdk.core2;

import com.belbevo.sdk.open.ICp;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;

/**
 * The engine's contract: the game-facing calls, plus how the own-pay screens end a payment.
 */
interface SdkApi extends ICp {

    void finishPay(PayListener listener, PayResult result);

    /**
     * A null message is a cancel, anything else a failure.
     */
    void finishPay(PayListener listener, String message, boolean checkFcm);
}
