/*
 * Holds int identifiers of string resources, some set where they are declared and the rest in the
 * static initializer. Code such as TrimmerActivity passes them to getString.
 */
package app.resources;

public final class StringResources {
    public static final int facebook_app_id;
    public static final int fb_login_protocol_scheme = 2131558449;
    /**
     * Holds 2131558457, not a count of bytes. megabyte likewise holds 2131558458.
     */
    public static final int kilobyte;
    public static final int megabyte;
    public static final int short_seconds;
    public static final int status_bar_notification_info_overflow = 2131558462;

    static {
        // Fields assigned here are not compile-time constants, so the compiler does not copy their
        // values into code that reads them.
        facebook_app_id = 2131558448;
        kilobyte = 2131558457;
        megabyte = 2131558458;
        short_seconds = 2131558461;
    }
}
