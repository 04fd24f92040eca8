// Part of the stand-in for the app's server (see AppServer): the paths of one area.
package stubserver;

final class MyRoutes {

    private MyRoutes() {
    }

    static void register(AppServer s) {
        // Paths of the area my (section/my: profile, addresses, bank cards, red packets, favourites, evaluations) go here.
    }
}
