/*
 * Runs the two random-world builders as separate Java programs in a temporary folder, and checks
 * that the files they write load into an AresWorld. The first test runs the argument-driven
 * builder three times on one folder: once to write a file, once to see it refuse to overwrite that
 * file, and once with too few arguments to get its usage text. The second test feeds the
 * console-reading builder a scripted stream of answers through script(1), including one bad
 * answer, and loads the file it saves.
 */
package Ares.Builder;

import Ares.ServerProcess;
import Ares.World.AresWorld;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BuilderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void randomWorldBuilderWritesALoadableWorldOnce() throws Exception
    {
        File dir = folder.getRoot();
        // The first two arguments are rows and columns, which the loaded world reports as "4 x 7",
        // and the file name comes last.
        String[] args = {"4", "7", "6", "2", "Y", "Y", "Y", "Random.world"};
        try(ServerProcess builder = new ServerProcess(dir, "Ares.Builder.RandomWorldBuilder", args))
        {
            // waitFor gives the exit code, and the builder's output is the assertion message, so a
            // failure shows what it printed.
            assertEquals(builder.getOutput(), 0, builder.waitFor(30));
        }
        AresWorld world = new AresWorld();
        assertTrue(world.buildWorld(new File(dir, "Random.world").getPath(), false));
        assertEquals("4 x 7", world.getWorldSizeAsString());
        // The random values must fit together: a positive seed and file levels with 1 <= low < mid
        // < high.
        assertTrue(world.getSeed() > 0 && world.getLow() >= 1 && world.getLow() < world.getMid() && world.getMid() < world.getHigh());

        // The bytes are kept so the refused second run can be shown to leave the file exactly as
        // it was.
        byte[] written = Files.readAllBytes(new File(dir, "Random.world").toPath());
        try(ServerProcess builder = new ServerProcess(dir, "Ares.Builder.RandomWorldBuilder", args))
        {
            // The same arguments again, with Random.world already present, give exit code 1
            // instead of a new file.
            assertEquals(1, builder.waitFor(30));
            assertTrue(builder.getOutput().contains("Will not overwrite the file."));
        }
        assertTrue(java.util.Arrays.equals(written, Files.readAllBytes(new File(dir, "Random.world").toPath())));

        // With only three arguments the builder prints its usage and exits with 1.
        try(ServerProcess builder = new ServerProcess(dir, "Ares.Builder.RandomWorldBuilder", "4", "7", "Random2.world"))
        {
            assertEquals(1, builder.waitFor(30));
            assertTrue(builder.getOutput().contains("Usage: java -cp Ares-System.jar Ares.Builder.RandomWorldBuilder <rows> <cols>"));
        }
        // Only Random.world is left, so neither the refused run nor the usage run created a file
        // such as Random2.world.
        assertEquals(1, dir.list().length);
    }

    /** The builder reads from the console, so it runs under script(1), which gives it a terminal. */
    @Test
    public void interactiveBuilderAskedOnATerminalWritesAWorld() throws Exception
    {
        // The test is skipped, not failed, where script is not installed.
        Assume.assumeTrue(new File("/usr/bin/script").canExecute());
        File dir = folder.getRoot();
        // The file is there already, so the builder asks before it overwrites it.
        Files.write(new File(dir, "Asked.world").toPath(), "old".getBytes(StandardCharsets.US_ASCII));
        // The builder runs on the same Java installation and class path as the test.
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // -q keeps script quiet, -e returns the child's exit status, -c gives the command, and
        // /dev/null as the typescript file keeps any log out of the folder.
        Process process = new ProcessBuilder("/usr/bin/script", "-qec",
                "'" + java + "' -cp '" + System.getProperty("java.class.path") + "' Ares.Builder.InteractiveRandomWorldBuilder", "/dev/null")
                .directory(dir).redirectErrorStream(true).start();
        try(OutputStream in = process.getOutputStream())
        {
            // "three" is the non-numeric answer expected to trigger "Invalid Format!". Closing the
            // stream afterwards sends end of input, so the builder cannot wait forever for more.
            in.write("3\nthree\n5\n4\n2\nY\nn\ny\nAsked.world\ny\n".getBytes(StandardCharsets.US_ASCII));
        }
        // The output is read to its end before waitFor, so a full pipe cannot block the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertTrue(output, output.contains("Invalid Format!") && output.contains("Save complete"));
        AresWorld world = new AresWorld();
        assertTrue(world.buildWorld(new File(dir, "Asked.world").getPath(), false));
        assertEquals(5, world.getCols());
    }
}
