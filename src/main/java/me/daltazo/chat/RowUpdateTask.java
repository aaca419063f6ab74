/*
 * Runs on the UI thread and passes an invite callback's action and row position to the adapter's
 * markInviteState.
 */
package me.daltazo.chat;

class RowUpdateTask implements Runnable {
        final InviteCallback callback;

        RowUpdateTask(InviteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.adapter.markInviteState(callback.action, callback.position);
        }
    }
