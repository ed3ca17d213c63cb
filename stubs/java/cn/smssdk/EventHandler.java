// Stand-in for the Mob SMSSDK's EventHandler (cn.smssdk), an outside SMS verification service that no
// registry serves. This is a stand-in: the app overrides afterEvent, which SMSSDK calls off the main thread.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
