// Part of the stand-in for the app's server (see AppServer): the paths of one area.
package stubserver;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(AppServer s) {
        // Paths of the area home (section/home top level: HomeApi's index, cities, banners, knowledge) go here.
    }
}
