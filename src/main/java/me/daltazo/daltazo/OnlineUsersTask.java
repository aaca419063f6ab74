/*
 * Runnable posted to the UI thread that passes the online-users reply and the callback's layout to
 * MainActivity.showOnlineUsers.
 */
package me.daltazo.daltazo;

class OnlineUsersTask implements Runnable {
    final String users;
    final OnlineUsersCallback callback;

    OnlineUsersTask(OnlineUsersCallback callback,String users) {
        this.callback = callback;
        this.users = users;
    }

    @Override
    public void run() {
        callback.mainActivity.showOnlineUsers(users, callback.layout);
    }
}
