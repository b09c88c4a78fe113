/*
 * Mod entry point and shared economy helpers. onInitialize loads data.json and prices.json from
 * the mod's config folder, calls EcoCommands.register, registers two placeholders and saves on
 * server stop. DATA is a static field that balance, setBalance, take and add read and write by
 * UUID string. These helpers save the whole file after each change they make, so they depend on
 * onInitialize having set DATA. Placeholder support is found by reflection at runtime, so startup
 * goes on with only a printed message when that library is absent.
 */
package tamir.schooleco;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11560;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class SchoolEco implements ModInitializer {
    public static final String MOD_ID = "schooleco";

    public static final long START_MONEY = 1000;
    public static EconomyData DATA;

    private static EconomyStorage storage;

    @Override
    public void onInitialize() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);

        storage = new EconomyStorage(configDir.resolve("data.json"));
        // DATA must be set before placeholders register, because their callbacks call balance,
        // which reads it.
        DATA = storage.load();

        PriceManager.load(configDir.resolve("prices.json"));

        EcoCommands.register();
        registerPlaceholders();

        // This final write also covers changes made to DATA directly, without the saving helpers.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());

        System.out.println("[SchoolEco] Loaded!");
    }

    public static void save() {
        if (storage != null && DATA != null) storage.save(DATA);
    }

    /**
     * A UUID with no entry is given START_MONEY and saved on first lookup, even by a read-only
     * query, so the value returned is never null.
     */
    public static long balance(UUID uuid) {
        String key = uuid.toString();

        if (!DATA.balances.containsKey(key)) {
            DATA.balances.put(key, START_MONEY);
            save();
        }

        return DATA.balances.get(key);
    }

    public static void setBalance(UUID uuid, long amount) {
        // Negative amounts are stored as 0.
        DATA.balances.put(uuid.toString(), Math.max(0, amount));
        save();
    }

    public static boolean take(UUID uuid, long amount) {
        long current = balance(uuid);

        // Rejects negative amounts, which would raise the balance, and overdrafts. With 300 held,
        // take(400) returns false and changes nothing.
        if (amount < 0 || current < amount) return false;

        setBalance(uuid, current - amount);
        return true;
    }

    public static void add(UUID uuid, long amount) {
        // Zero and negative amounts are ignored, so add can never lower a balance.
        if (amount <= 0) return;
        setBalance(uuid, balance(uuid) + amount);
    }

    public static boolean isOp(class_2168 source) {
        class_3222 player = source.method_44023();
        // A null player from method_44023 is treated as having operator rights.
        if (player == null) return true;

        return isOp(player);
    }

    public static boolean isOp(class_3222 player) {
        class_11560 entry = new class_11560(player.method_5667(), player.method_5477().getString());
        return getServer(player).method_3760().method_14569(entry);
    }

    public static MinecraftServer getServer(class_3222 player) {
        return player.method_51469().method_8503();
    }

    private void registerPlaceholders() {
        registerPlaceholder("balance", false);
        registerPlaceholder("money", true);
    }

    private void registerPlaceholder(String name, boolean dollar) {
        try {
            RegisterTarget target = findRegisterTarget();

            if (target == null) {
                System.out.println("[SchoolEco] Could not find PB4 placeholder register method.");
                return;
            }

            // The class is looked up by name here, so the library is only needed at runtime. A
            // missing class throws and is caught below as a failed registration.
            Class<?> resultClass = Class.forName("eu.pb4.placeholders.api.PlaceholderResult");
            Method valueMethod = resultClass.getMethod("value", class_2561.class);
            Method invalidMethod = resultClass.getMethod("invalid", String.class);

            // The second parameter is the interface that findRegisterTarget checked, and the proxy
            // implements it whatever its actual name is.
            Class<?> callbackType = target.method().getParameterTypes()[1];

            // Implements the placeholder callback interface via a dynamic proxy, so no compile-time dependency is needed
            Object callback = Proxy.newProxyInstance(
                    callbackType.getClassLoader(),
                    new Class[]{callbackType},
                    (proxy, method, args) -> {
                        // Object methods are answered here, so the registry can hash, compare or
                        // print the callback without running a balance lookup.
                        if (method.getDeclaringClass() == Object.class) {
                            if (method.getName().equals("toString")) return "SchoolEcoPlaceholder";
                            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                            if (method.getName().equals("equals")) return proxy == args[0];
                        }

                        // The first argument is taken as the placeholder context; any further
                        // arguments are ignored.
                        Object ctx = args != null && args.length > 0 ? args[0] : null;

                        class_3222 player = getContextPlayer(ctx);
                        if (player == null) return invalidMethod.invoke(null, "No player");

                        // This reads the live balance, so a player not yet seen is given
                        // START_MONEY and saved here too. money then shows $1000 and balance shows
                        // 1000.
                        String value = String.valueOf(balance(player.method_5667()));
                        if (dollar) value = "$" + value;

                        return valueMethod.invoke(null, class_2561.method_43470(value));
                    }
            );

            // The register method is static, so the receiver is null; the id is built from MOD_ID
            // and the placeholder name.
            target.method().invoke(null, class_2960.method_60655(MOD_ID, name), callback);

            System.out.println("[SchoolEco] Registered placeholder %schooleco:" + name + "%");
        } catch (Throwable t) {
            System.out.println("[SchoolEco] Failed placeholder %schooleco:" + name + "%");
            t.printStackTrace();
        }
    }

    private record RegisterTarget(Class<?> clazz, Method method) {}

    // Looks up a static (Identifier, callback interface) register method in the known placeholder API classes
    private static RegisterTarget findRegisterTarget() {
        String[] classNames = new String[]{
                "eu.pb4.placeholders.api.PlaceholderAPI",
                "eu.pb4.placeholders.api.Placeholders"
        };

        String[] methodNames = new String[]{
                "registerServer",
                "registerCommon",
                "register"
        };

        // Class names are tried in order, and within a class so are method names, so
        // registerServer is preferred over registerCommon and register. A class that fails to load
        // is skipped, and the first method with the right shape wins.
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className);

                for (String methodName : methodNames) {
                    for (Method method : clazz.getMethods()) {
                        if (!method.getName().equals(methodName)) continue;
                        if (!Modifier.isStatic(method.getModifiers())) continue;
                        if (method.getParameterCount() != 2) continue;

                        Class<?>[] params = method.getParameterTypes();

                        // The first parameter must be class_2960 or a subtype, and the second must
                        // be an interface that a dynamic proxy can implement.
                        if (!class_2960.class.isAssignableFrom(params[0])) continue;
                        if (!params[1].isInterface()) continue;

                        return new RegisterTarget(clazz, method);
                    }
                }
            } catch (Throwable ignored) {}
        }

        return null;
    }

    /**
     * Tries three accessor names by reflection. If hasPlayer returns false, the result is null; if
     * it is missing or throws, the search continues. getPlayer is used only when it returns a
     * class_3222; otherwise player() is tried. Any exception just moves on to the next step.
     */
    private static class_3222 getContextPlayer(Object ctx) {
        if (ctx == null) return null;

        try {
            Method hasPlayer = ctx.getClass().getMethod("hasPlayer");
            Object result = hasPlayer.invoke(ctx);
            if (result instanceof Boolean bool && !bool) return null;
        } catch (Throwable ignored) {}

        try {
            Method getPlayer = ctx.getClass().getMethod("getPlayer");
            Object player = getPlayer.invoke(ctx);
            if (player instanceof class_3222 serverPlayer) return serverPlayer;
        } catch (Throwable ignored) {}

        try {
            Method player = ctx.getClass().getMethod("player");
            Object value = player.invoke(ctx);
            return value instanceof class_3222 serverPlayer ? serverPlayer : null;
        } catch (Throwable ignored) {}

        return null;
    }
}
