/*
 * Shows a banner ad above a list of 26 CheckBoxes whose checked states persist between visits.
 * onCreate finds each view, opens the private preference file and restores every box from its own
 * key, with false as the default. Only after that does it attach listeners that stage each change
 * in one shared Editor. Nothing reaches storage until onStop calls commit, so the Editor made in
 * onCreate must exist before any listener fires or any stop happens. Each item is a set of field,
 * key, findViewById call, padding call, restore call and listener, and all of these must stay in
 * step when an item is added or removed.
 */
package com.pelrotor.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Interview preparation checklist. The state of each CheckBox is kept in
 * SharedPreferences and saved when the Activity stops.
 */
public class MoreActivity extends Activity{
    /**
     * Banner view looked up in onCreate. It is given one ad request per creation of the Activity
     * and is not touched again.
     */
    AdView adView;

    /**
     * One field per checklist item, bound in onCreate by view id. Each is paired with the String
     * key of the same suffix below; for example, chb_BE_HAPPY goes with BE_HAPPY.
     */
    CheckBox chb_RECERCH_THECOMPANY;
    CheckBox chb_REVIEW_YOUR_RESUME;
    CheckBox chb_REVIEW_THE_COVER_LETTER;
    CheckBox chb_REVIEW_THE_JOB_ADVERTISEMENT;
    CheckBox chb_RECERCH_MARKET_SALARIES;
    CheckBox chb_PREPARE_SOME_QUESTIONS_FOR_THEM;
    CheckBox chb_BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR;
    CheckBox chb_REVIEW_THE_WEATHER_FORECAST;
    CheckBox chb_PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME;
    CheckBox chb_ORGANISE_YOUR_ATTIRE;
    CheckBox chb_ORGANISE_TIME_OFF_WORK;
    CheckBox chb_ORGANISE_BABY_SITTER;
    CheckBox chb_GATHER_ANY_OTHER_PAPERWORK;
    CheckBox chb_CONSIDER_YOUR_APPEARANCE;
    CheckBox chb_CONSIDER_YOUR_MEALTIME;
    CheckBox chb_CONSIDER_THE_FOODS;
    CheckBox chb_CONSIDER_WHEN_AND_WHERE_YOU;
    CheckBox chb_ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT;
    CheckBox chb_ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR;
    CheckBox chb_CHECK_YOURSELF_IN_THE_MIRROR;
    CheckBox chb_ASK_A_FRIEND_OR_RELATIVE;
    CheckBox chb_SILENCE_YOUR_PHONE;
    CheckBox chb_REVIEW_INTERVIEWERS_NAMES;
    CheckBox chb_TAKE_ANY_REQUIRED_PAPERWORK;
    CheckBox chb_BE_HAPPY;
    CheckBox chb_HAVE_YOU_GOT_THE_ADDRESS;

    /**
     * Name of the preference file shared by every key below. Changing it makes each user start
     * from an empty list, because the old values stay in the old file and are no longer read.
     */
    String SHARED_PREF_NAME = "more_shared_pref";
    /**
     * Preference keys, one per CheckBox. The string text, not the field name, is what gets stored.
     * Renaming a field is harmless, but editing a string resets that item's saved state to false.
     * Every key must be distinct, or two boxes would read and overwrite one value.
     */
    String RECERCH_THECOMPANY = "more_str_researchthecompany";
    String REVIEW_YOUR_RESUME = "more_str_reviewyourresume";
    String REVIEW_THE_COVER_LETTER = "more_str_reviewthecoverletter";
    String REVIEW_THE_JOB_ADVERTISEMENT = "more_str_reviewthejobadvertisement";
    String RECERCH_MARKET_SALARIES = "more_str_researchmarketsalaries";
    String PREPARE_SOME_QUESTIONS_FOR_THEM = "more_str_preparesomequestionsforthem";
    /**
     * This key differs from ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR's key only by its before_
     * part. The two must stay different so that the two simulator items keep separate values.
     */
    String BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR = "more_str_before_practiceoninterviewsimulator";
    String REVIEW_THE_WEATHER_FORECAST = "more_str_reviewtheweatherforecast";
    String PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME = "more_str_planthetripconsidertrafficandtimeofday";
    String ORGANISE_YOUR_ATTIRE = "more_str_organiseyourattire";
    String ORGANISE_TIME_OFF_WORK = "more_str_organisetimeoffwork";
    String ORGANISE_BABY_SITTER = "more_str_organisebabysitter";
    String GATHER_ANY_OTHER_PAPERWORK = "more_str_gatheranyotherpaperwork";
    String CONSIDER_YOUR_APPEARANCE = "more_str_consideryourappearance";
    String CONSIDER_YOUR_MEALTIME = "more_str_consideryourmealtimes";
    String CONSIDER_THE_FOODS = "more_str_considerthefoodsthat";
    String CONSIDER_WHEN_AND_WHERE_YOU = "more_str_considerwhenandwhereyouwill";
    /**
     * This key differs from REVIEW_THE_JOB_ADVERTISEMENT's key only by its on_the_day_ part, which
     * keeps the two job advertisement items apart in storage.
     */
    String ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT = "more_str_on_the_day_reviewthejobadvertisement";
    String ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR = "more_str_practiceoninterviewsimulator";
    String CHECK_YOURSELF_IN_THE_MIRROR = "more_str_checkyourselfinthemirror";
    String ASK_A_FRIEND_OR_RELATIVE = "more_str_askafriendorrelativetocheckyourappearance";
    String SILENCE_YOUR_PHONE = "more_str_silenceyourphone";
    String REVIEW_INTERVIEWERS_NAMES = "more_str_reviewinterviewersnames";
    String TAKE_ANY_REQUIRED_PAPERWORK = "more_str_takeanyrequiredpaperwork";
    String BE_HAPPY = "more_str_behappyfriendlyandsmile";
    String HAVE_YOU_GOT_THE_ADDRESS = "more_str_haveyougottheaddress";

    /**
     * Read only in onCreate, to restore the boxes. All writes go through the Editor below.
     */
    SharedPreferences more_settings;
    /**
     * Single Editor shared by all 26 listeners. Its putBoolean calls pile up as pending changes
     * and are written together when onStop commits.
     */
    SharedPreferences.Editor more_setting_editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls. Otherwise they return null,
        // and the later setPadding, setChecked or listener calls throw.
        setContentView(R.layout.activity_more);


        // Each id must name a CheckBox in activity_more. A missing id gives null, and a view of
        // another type fails the cast right here.
        chb_RECERCH_THECOMPANY = (CheckBox) findViewById(R.id.more_chb_researchthecompany);
        chb_REVIEW_YOUR_RESUME = (CheckBox) findViewById(R.id.more_chb_reviewyourresume);
        chb_REVIEW_THE_COVER_LETTER = (CheckBox) findViewById(R.id.more_chb_reviewthecoverletter);
        chb_REVIEW_THE_JOB_ADVERTISEMENT = (CheckBox) findViewById(R.id.more_chb_reviewthejobadvertisement);
        chb_RECERCH_MARKET_SALARIES = (CheckBox) findViewById(R.id.more_chb_researchmarketsalaries);
        chb_PREPARE_SOME_QUESTIONS_FOR_THEM = (CheckBox) findViewById(R.id.more_chb_preparesomequestionsforthem);
        chb_BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR = (CheckBox) findViewById(R.id.more_chb_beforepracticeoninterviewsimulator);
        chb_REVIEW_THE_WEATHER_FORECAST = (CheckBox) findViewById(R.id.more_chb_reviewtheweatherforecast);
        chb_PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME = (CheckBox) findViewById(R.id.more_chb_planthetripconsidertrafficandtimeofday);
        chb_ORGANISE_YOUR_ATTIRE = (CheckBox) findViewById(R.id.more_chb_organiseyourattire);
        chb_ORGANISE_TIME_OFF_WORK = (CheckBox) findViewById(R.id.more_chb_organisetimeoffwork);
        chb_ORGANISE_BABY_SITTER = (CheckBox) findViewById(R.id.more_chb_organisebabysitter);
        chb_GATHER_ANY_OTHER_PAPERWORK = (CheckBox) findViewById(R.id.more_chb_gatheranyotherpaperwork);
        chb_CONSIDER_YOUR_APPEARANCE = (CheckBox) findViewById(R.id.more_chb_consideryourappearance);
        chb_CONSIDER_YOUR_MEALTIME = (CheckBox) findViewById(R.id.more_chb_consideryourmealtimes);
        chb_CONSIDER_THE_FOODS = (CheckBox) findViewById(R.id.more_chb_considerthefoodsthat);
        chb_CONSIDER_WHEN_AND_WHERE_YOU = (CheckBox) findViewById(R.id.more_chb_considerwhenandwhereyouwill);
        chb_ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT = (CheckBox) findViewById(R.id.more_chb_on_the_day_reviewthejobadvertisement);
        chb_ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR = (CheckBox) findViewById(R.id.more_chb_practiceoninterviewsimulator);
        chb_CHECK_YOURSELF_IN_THE_MIRROR = (CheckBox) findViewById(R.id.more_chb_checkyourselfinthemirror);
        chb_ASK_A_FRIEND_OR_RELATIVE = (CheckBox) findViewById(R.id.more_chb_askafriendorrelativetocheckyourappearance);
        chb_SILENCE_YOUR_PHONE = (CheckBox) findViewById(R.id.more_chb_silenceyourphone);
        chb_REVIEW_INTERVIEWERS_NAMES = (CheckBox) findViewById(R.id.more_chb_reviewinterviewersnames);
        chb_TAKE_ANY_REQUIRED_PAPERWORK = (CheckBox) findViewById(R.id.more_chb_takeanyrequiredpaperwork);
        chb_BE_HAPPY = (CheckBox) findViewById(R.id.more_chb_behappyfriendlyandsmile);
        chb_HAVE_YOU_GOT_THE_ADDRESS = (CheckBox) findViewById(R.id.more_chb_haveyougottheaddress);

        //Setup the SharedPreferences and Editor
        more_settings = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        // Created once and kept for the Activity's lifetime, so every listener and every onStop
        // work on the same set of pending changes.
        more_setting_editor = more_settings.edit();

        //Load the ad with the test ad request
        adView = (AdView) findViewById(R.id.activity_more_adView);
        // The request comes from the MyApplication singleton. The ad load runs in the background,
        // so the rest of onCreate does not wait for it.
        AdRequest request = MyApplication.getInstance().getTestAdRequest();
        adView.loadAd(request);

        // Below API 17, shift the CheckBox padding to the right by 15dp so the
        // text does not overlap the box.
        if(Build.VERSION.SDK_INT<17){
            // Screen density, the factor for turning dp into pixels.
            float scale = getResources().getDisplayMetrics().density;
            // The first box's top and left padding are read before that box is changed. Every
            // other box is therefore based on the first box's original values, not on its own.
            int padding_top = chb_RECERCH_THECOMPANY.getPaddingTop();
            int padding_left = chb_RECERCH_THECOMPANY.getPaddingLeft();
            int padding_15dp = 15;
            // Rounds 15dp to the nearest whole pixel. At density 1.5, 15 * 1.5 + 0.5 = 23.0,
            // giving 23. At density 2.0, 30.5 truncates to 30.
            padding_15dp = (int) (padding_15dp * scale + 0.5f);
            // Becomes the first box's original left padding plus the scaled 15dp. For example, a
            // left of 10px at density 1.5 gives 10 + 23 = 33px.
            padding_left = padding_left + padding_15dp;
            // The first box keeps its own top, right and bottom padding and only gains the extra
            // 15dp on the left. Its new left ends up equal to padding_left.
            chb_RECERCH_THECOMPANY.setPadding(chb_RECERCH_THECOMPANY.getPaddingLeft() + padding_15dp,
                    chb_RECERCH_THECOMPANY.getPaddingTop(),
                    chb_RECERCH_THECOMPANY.getPaddingRight(),
                    chb_RECERCH_THECOMPANY.getPaddingBottom());

            // Each remaining box gets padding_left on the left and the first box's top padding on
            // its top, right and bottom. This replaces whatever right and bottom padding the
            // layout gave it.
            chb_REVIEW_YOUR_RESUME.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_REVIEW_THE_COVER_LETTER.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_REVIEW_THE_JOB_ADVERTISEMENT.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_RECERCH_MARKET_SALARIES.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_PREPARE_SOME_QUESTIONS_FOR_THEM.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_REVIEW_THE_WEATHER_FORECAST.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_ORGANISE_YOUR_ATTIRE.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_ORGANISE_TIME_OFF_WORK.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_ORGANISE_BABY_SITTER.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_GATHER_ANY_OTHER_PAPERWORK.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_CONSIDER_YOUR_APPEARANCE.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_CONSIDER_YOUR_MEALTIME.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_CONSIDER_THE_FOODS.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_CONSIDER_WHEN_AND_WHERE_YOU.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_CHECK_YOURSELF_IN_THE_MIRROR.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_ASK_A_FRIEND_OR_RELATIVE.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_SILENCE_YOUR_PHONE.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_REVIEW_INTERVIEWERS_NAMES.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_TAKE_ANY_REQUIRED_PAPERWORK.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_BE_HAPPY.setPadding(padding_left, padding_top, padding_top, padding_top);
            chb_HAVE_YOU_GOT_THE_ADDRESS.setPadding(padding_left, padding_top, padding_top, padding_top);
        }

        //initialize CheckBoxes with their values from most recent Activity SharedPreferences
        chb_RECERCH_THECOMPANY.setChecked(more_settings.getBoolean(RECERCH_THECOMPANY, false));
        // getBoolean returns the default false for keys never written. On a first visit, or after
        // a key string is changed, the box therefore shows unchecked.
        chb_REVIEW_YOUR_RESUME.setChecked(more_settings.getBoolean(REVIEW_YOUR_RESUME, false));
        chb_REVIEW_THE_COVER_LETTER.setChecked(more_settings.getBoolean(REVIEW_THE_COVER_LETTER, false));
        chb_REVIEW_THE_JOB_ADVERTISEMENT.setChecked(more_settings.getBoolean(REVIEW_THE_JOB_ADVERTISEMENT, false));
        chb_RECERCH_MARKET_SALARIES.setChecked(more_settings.getBoolean(RECERCH_MARKET_SALARIES, false));
        chb_PREPARE_SOME_QUESTIONS_FOR_THEM.setChecked(more_settings.getBoolean(PREPARE_SOME_QUESTIONS_FOR_THEM, false));
        chb_BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR.setChecked(more_settings.getBoolean(BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR, false));
        chb_REVIEW_THE_WEATHER_FORECAST.setChecked(more_settings.getBoolean(REVIEW_THE_WEATHER_FORECAST, false));
        chb_PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME.setChecked(more_settings.getBoolean(PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME, false));
        chb_ORGANISE_YOUR_ATTIRE.setChecked(more_settings.getBoolean(ORGANISE_YOUR_ATTIRE, false));
        chb_ORGANISE_TIME_OFF_WORK.setChecked(more_settings.getBoolean(ORGANISE_TIME_OFF_WORK, false));
        chb_ORGANISE_BABY_SITTER.setChecked(more_settings.getBoolean(ORGANISE_BABY_SITTER, false));
        chb_GATHER_ANY_OTHER_PAPERWORK.setChecked(more_settings.getBoolean(GATHER_ANY_OTHER_PAPERWORK, false));
        chb_CONSIDER_YOUR_APPEARANCE.setChecked(more_settings.getBoolean(CONSIDER_YOUR_APPEARANCE, false));
        chb_CONSIDER_YOUR_MEALTIME.setChecked(more_settings.getBoolean(CONSIDER_YOUR_MEALTIME, false));
        chb_CONSIDER_THE_FOODS.setChecked(more_settings.getBoolean(CONSIDER_THE_FOODS, false));
        chb_CONSIDER_WHEN_AND_WHERE_YOU.setChecked(more_settings.getBoolean(CONSIDER_WHEN_AND_WHERE_YOU, false));
        chb_ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT.setChecked(more_settings.getBoolean(ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT, false));
        chb_ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR.setChecked(more_settings.getBoolean(ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR, false));
        chb_CHECK_YOURSELF_IN_THE_MIRROR.setChecked(more_settings.getBoolean(CHECK_YOURSELF_IN_THE_MIRROR, false));
        chb_ASK_A_FRIEND_OR_RELATIVE.setChecked(more_settings.getBoolean(ASK_A_FRIEND_OR_RELATIVE, false));
        chb_SILENCE_YOUR_PHONE.setChecked(more_settings.getBoolean(SILENCE_YOUR_PHONE, false));
        chb_REVIEW_INTERVIEWERS_NAMES.setChecked(more_settings.getBoolean(REVIEW_INTERVIEWERS_NAMES, false));
        chb_TAKE_ANY_REQUIRED_PAPERWORK.setChecked(more_settings.getBoolean(TAKE_ANY_REQUIRED_PAPERWORK, false));
        chb_BE_HAPPY.setChecked(more_settings.getBoolean(BE_HAPPY, false));
        chb_HAVE_YOU_GOT_THE_ADDRESS.setChecked(more_settings.getBoolean(HAVE_YOU_GOT_THE_ADDRESS, false));

        //Set the checked changed listeners, 26 of them
        chb_RECERCH_THECOMPANY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the box's new checked state. The key must match the one used to restore
                // this same box, or the saved value would show up on a different item next time.
                more_setting_editor.putBoolean(RECERCH_THECOMPANY, b);
            }
        });

        chb_REVIEW_YOUR_RESUME.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(REVIEW_YOUR_RESUME, b);
            }
        });

        chb_REVIEW_THE_COVER_LETTER.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(REVIEW_THE_COVER_LETTER, b);
            }
        });

        chb_REVIEW_THE_JOB_ADVERTISEMENT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(REVIEW_THE_JOB_ADVERTISEMENT, b);
            }
        });

        chb_RECERCH_MARKET_SALARIES.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(RECERCH_MARKET_SALARIES, b);
            }
        });

        chb_PREPARE_SOME_QUESTIONS_FOR_THEM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(PREPARE_SOME_QUESTIONS_FOR_THEM, b);
            }
        });

        chb_BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Uses the before_ key, so this box and the on-the-day simulator box below are
                // stored independently.
                more_setting_editor.putBoolean(BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR, b);
            }
        });

        chb_REVIEW_THE_WEATHER_FORECAST.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(REVIEW_THE_WEATHER_FORECAST, b);
            }
        });

        chb_PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(PLAN_THE_TRIP_CONSIDER_TRAFFIC_AND_TIME, b);
            }
        });

        chb_ORGANISE_YOUR_ATTIRE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(ORGANISE_YOUR_ATTIRE, b);
            }
        });

        chb_ORGANISE_TIME_OFF_WORK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(ORGANISE_TIME_OFF_WORK, b);
            }
        });

        chb_ORGANISE_BABY_SITTER.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(ORGANISE_BABY_SITTER, b);
            }
        });

        chb_GATHER_ANY_OTHER_PAPERWORK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(GATHER_ANY_OTHER_PAPERWORK, b);
            }
        });

        chb_CONSIDER_YOUR_APPEARANCE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(CONSIDER_YOUR_APPEARANCE, b);
            }
        });

        chb_CONSIDER_YOUR_MEALTIME.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(CONSIDER_YOUR_MEALTIME, b);
            }
        });

        chb_CONSIDER_THE_FOODS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(CONSIDER_THE_FOODS, b);
            }
        });

        chb_CONSIDER_WHEN_AND_WHERE_YOU.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(CONSIDER_WHEN_AND_WHERE_YOU, b);
            }
        });

        chb_ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Uses the on_the_day_ key, so this box is stored separately from the earlier job
                // advertisement box even though both items share a topic.
                more_setting_editor.putBoolean(ON_THE_DAY_REVIEW_THE_JOB_ADVERTISEMENT, b);
            }
        });

        chb_ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Pairs with the key that lacks the before_ part. Swapping this key with
                // BEFORE_PRACTICE_ON_INTERVIEW_SIMULATOR would swap the two boxes' saved states.
                more_setting_editor.putBoolean(ON_THE_DAY_PRACTISE_ON_INTERVIEW_SIMULATOR, b);
            }
        });

        chb_CHECK_YOURSELF_IN_THE_MIRROR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(CHECK_YOURSELF_IN_THE_MIRROR, b);
            }
        });

        chb_ASK_A_FRIEND_OR_RELATIVE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(ASK_A_FRIEND_OR_RELATIVE, b);
            }
        });

        chb_SILENCE_YOUR_PHONE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(SILENCE_YOUR_PHONE, b);
            }
        });

        chb_REVIEW_INTERVIEWERS_NAMES.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(REVIEW_INTERVIEWERS_NAMES, b);
            }
        });

        chb_TAKE_ANY_REQUIRED_PAPERWORK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(TAKE_ANY_REQUIRED_PAPERWORK, b);
            }
        });

        chb_BE_HAPPY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                more_setting_editor.putBoolean(BE_HAPPY, b);
            }
        });

        chb_HAVE_YOU_GOT_THE_ADDRESS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Last of the 26 listeners. A new checklist item needs a matching field, key,
                // findViewById, padding, restore and listener line like those above, or its state
                // will not load or save.
                more_setting_editor.putBoolean(HAVE_YOU_GOT_THE_ADDRESS, b);
            }
        });

    }//onCreate()


    @Override
    protected void onStart() {
        // Reports the screen to Firebase Analytics each time the Activity becomes visible. The
        // screen name matches the one used in onStop, so start and end events pair up.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "InterviewChecklist", "Activity Start");
        // super.onStart runs after the analytics call. The preference state is not read again
        // here; the boxes keep the values set in onCreate or by the user.
        super.onStart();
    }

    @Override
    public void onStop() {
        // The framework's stop handling runs first, then the pending checkbox changes are written.
        super.onStop();
        // Writes every staged putBoolean at once, blocking until done. The success result is
        // ignored. This runs on every stop, so leaving the screen or switching apps both save. If
        // the process ends before onStop, changes made since the last stop are lost, because they
        // exist only in the Editor. On the next stop the same Editor is committed again.
        more_setting_editor.commit();

        // Logs the end event only after the commit, so the analytics call comes after the save.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "InterviewChecklist", "Activity End");
    }


}//MoreActivity
