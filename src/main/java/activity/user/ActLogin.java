package activity.user;

import activity.ActNavigationDrawer;

// A screen of the larger program, whose own work is not in this code.
public class ActLogin extends ActNavigationDrawer {
}
