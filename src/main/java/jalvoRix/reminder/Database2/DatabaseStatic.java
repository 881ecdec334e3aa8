/*
 * Holds the integer codes for time modes, reminder categories, repeat rules, anniversary history
 * flags and show flags. Values overlap between groups; for example, DB_TYPE_PHONE and
 * TIME_TYPE_LATER are both 0, so a code means something only together with the group it belongs
 * to.
 */
package jalvoRix.reminder.Database2;

public class DatabaseStatic {
    // 是否有设定时间
    public static final int TIME_TYPE_LATER = 0;
    public static final int TIME_TYPE_SETTIME = 1;
    public static final int TIME_TYPE_NOW = 2;
    // 提醒类型
    public static final int DB_TYPE_PHONE = 0;
    public static final int DB_TYPE_MESSAGE = 1;
    public static final int DB_TYPE_PLACE = 2;
    public static final int DB_TYPE_IMPORTANT = 3;
    public static final int DB_TYPE_TAKE = 4;
    public static final int DB_TYPE_PAY = 5;
    public static final int DB_TYPE_TV = 6;
    public static final int DB_TYPE_MEDICINE = 7;

    // 是否重复提醒
    public static final int REPEAR_TIME_FOREVER = -2;
    /**
     * Negative, like REPEAR_TIME_FOREVER above, so neither forever marker can equal any repeat
     * code from 0 to 11.
     */
    public static final int SET_ENDTIME_FOREVER = -3;
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_DAY = 1;
    public static final int REPEAT_WEEK = 2;
    public static final int REPEAT_MONTH = 3;

    // 吃药的
    public static final int REPEAT_MORNONG=4;
    /**
     * The repeat codes continue past REPEAT_MONTH, so every value from 0 to 11 is distinct within
     * the repeat group.
     */
    public static final int REPEAT_AFTERNOON=5;
    public static final int REPEAT_DINNER=6;
    public static final int REPEAT_SLEEP=7;
    public static final int REPEAT_M_D=8;
    public static final int REPEAT_M_A_D=9;
    public static final int REPEAT_M_A_D_S=10;
    public static final int REPEAT_YEAR=11;

    // 纪念日是否在历史纪念日中加一条
    public static final int AT_HISTORY = 1;
    public static final int AT_HISTORY_NOT = 0;

    /**
     * NEED_SHOW_NOT is 2, not 0, so the value 0 matches neither show flag.
     */
    public static final int NEED_SHOW = 1;
    public static final int NEED_SHOW_NOT = 2;
}
