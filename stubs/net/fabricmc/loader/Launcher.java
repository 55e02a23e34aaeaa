// Stand-in for Fabric Loader's start: reads fabric.mod.json, applies its mixin configs as game classes load, then calls the entrypoints.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class Launcher {
    private static boolean launched;

    /**
     * Starts the game: launches, then runs the main class named first, with the other arguments.
     */
    public static void main(String[] args) throws Exception {
        launch();
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /**
     * Must run before any net.minecraft class loads; later calls do nothing.
     */
    public static synchronized void launch() throws Exception {
        if (launched) {
            return;
        }
        launched = true;
        // Reads one fabric.mod.json from the class path, where Fabric Loader discovers the file of
        // every mod.
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();

        MixinBootstrap.init();
        // The side is fixed to CLIENT, where Fabric Loader sets it from the environment it runs
        // in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        // Mixin applies the configs only in the DEFAULT phase, and has no public way to get there.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = LaunchService.transformerFactory.createTransformer();
        Instrumentation instrumentation = ByteBuddyAgent.install();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under net/minecraft/ are transformed, through a Java agent; Fabric
                // Loader instead applies Mixin to the classes its own class loader defines.
                if (name == null || !name.startsWith("net/minecraft/")) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    // Mixin copies a mixin's inner classes under new names, which no class path holds.
                    new ClassReader(transformed).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitNestMember(String member) {
                            String memberName = member.replace('/', '.');
                            byte[] generated = transformer.transformClassBytes(memberName, memberName, null);
                            if (generated != null) {
                                addToClassPath(instrumentation, member, generated);
                            }
                        }
                    }, ClassReader.SKIP_CODE);
                    return transformed;
                } catch (Throwable t) {
                    // The JVM drops what a transformer throws, and would load the class untouched.
                    t.printStackTrace();
                    throw t;
                }
            }
        });

        // Entries must be class names given as strings here; Fabric also takes object entries with
        // an adapter, and Class::member references.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) create(entrypoint)).onInitialize();
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) create(entrypoint)).onInitializeClient();
        }
    }

    private static void addToClassPath(Instrumentation instrumentation, String name, byte[] bytes) {
        try {
            Path jar = Files.createTempFile("generated", ".jar");
            jar.toFile().deleteOnExit();
            try (var out = new JarOutputStream(Files.newOutputStream(jar))) {
                out.putNextEntry(new JarEntry(name + ".class"));
                out.write(bytes);
            }
            instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object create(JsonElement entrypoint) throws ReflectiveOperationException {
        return Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
    }
}
