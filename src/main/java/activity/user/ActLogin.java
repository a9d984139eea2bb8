package activity.user;

import activity.ActNavigationDrawer;

// A screen of the larger program: its own work is not in this code, so here it is the drawer screen alone.
public class ActLogin extends ActNavigationDrawer {
}
