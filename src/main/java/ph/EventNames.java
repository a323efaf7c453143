package ph;

/**
 * Analytics event and parameter names of the Play Games module (event EVENT_PLAY_GAMES with the
 * outcome under KEY_ACTION).
 */
public class EventNames {
    public static final String EVENT_PLAY_GAMES = "play_games";
    public static final String KEY_ACTION = "action";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String SHOW_LEADERBOARD_SUCCESS = "show_leaderboard_success";
    public static final String SHOW_LEADERBOARD_FAILED = "show_leaderboard_failed";
    public static final String SUBMIT_SCORE_SUCCESS = "submit_score_success";
    public static final String SUBMIT_SCORE_FAILED = "submit_score_failed";
}
