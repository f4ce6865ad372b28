/*
 * Holds shared rule and feedback state in static fields and starts background fetches. fetchRules
 * always starts a RuleFetchTask thread. fetchFeedback starts a FeedbackTask thread only when
 * forced, or when the time stored under FeedbackTask.timeKey is more than a day old. getInstance
 * creates the singleton and makes sure pendingRules is not null.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RuleLoader {

    private static RuleLoader instance;

    public static boolean hasNewReply = false;

    public static RuleSet ruleSet = new RuleSet();

    public static ArrayList pendingRules = new ArrayList<>();

    public static HashMap ruleMap = new HashMap<>();

    private final long intervalMillis;

    private String lastAdPrefKey;

    private String ruleTimeKey;

    private String ruleIconKey;

    String loaderTag;

    public RuleLoader() {
        super();
        loaderTag = "AdLoader";
        lastAdPrefKey = "LASTGATAD";

        ruleTimeKey = "get_rule_time";
        ruleIconKey = "get_rule_icon";
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        intervalMillis = 24 * 60 * 60 * 1000;
    }


    public static RuleLoader getInstance() {
        if (instance == null) {
            instance = new RuleLoader();
            ensureRuleList();
        }
        return instance;
    }

    public static void ensureRuleList() {
        if (pendingRules == null) {
            pendingRules = new ArrayList<>();
        }
    }

    public void fetchRules(Context context) {
        Thread runner = new Thread(new RuleFetchTask(this, context));
        runner.start();

    }

    public void fetchFeedback(boolean forced) {
        LaucherApplication app = LaucherApplication.getInstance();

        // Fetch when forced or when the last fetch is older than one day
        if (forced || new Date(System.currentTimeMillis()).getTime()
                - Long.parseLong(PrefsUtil.getString(app, FeedbackTask.timeKey, "0")) > intervalMillis) {
            Thread runner = new Thread(new FeedbackTask(this, app, forced));
            runner.start();
        }
    }
}
