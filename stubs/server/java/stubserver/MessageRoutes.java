// Part of the stand-in for the app's server (see AppServer): the paths of one area.
package stubserver;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(AppServer s) {
        // Paths of the area message (section/home/message: system and order messages) go here.
    }
}
