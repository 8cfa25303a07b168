package com.veldanix.promotion;

/**
 * Shares the game's callbacks between PromotionManager and PromotionActivity.
 */
public class CallbackHandler {
    private static final CallbackHandler instance = new CallbackHandler();

    public final PromotionActivity.PromotionActivityCallbacks callbacks = new PromotionActivity.PromotionActivityCallbacks();

    public static CallbackHandler getInstance() {
        return instance;
    }
}
