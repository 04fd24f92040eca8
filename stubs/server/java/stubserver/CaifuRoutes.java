// Part of the stand-in for the app's server (see AppServer): the paths of one area.
package stubserver;

final class CaifuRoutes {

    private CaifuRoutes() {
    }

    static void register(AppServer s) {
        // Paths of the area caifu (section/home/caifu: treasure, wallet, recharge, withdrawal) go here.
    }
}
