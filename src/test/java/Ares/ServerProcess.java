package Ares;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program of this project (by default the server, Ares.Main) as a child JVM on the test
 * class path, in a working directory of its own, and collects its output (stdout and stderr
 * together).
 */
public class ServerProcess implements AutoCloseable
{
    public static final String READY = "Ares  : Connecting to agents without viewer.";
    /** The config the server reads when a test does not give its own. */
    public static final String DEFAULT_CONFIG =
            "Config\n{\n  Send_Message = ( TRUE , ALL_GROUPS );\n  Sleep_On_Every = ( TRUE );\n  Save_Surv = ( ALL );\n}\n";

    private final Process process;
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    /** Starts java -cp (test class path) main_class args... in dir. */
    public ServerProcess(File dir, String main_class, String... args) throws IOException
    {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main_class);
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        reader = new Thread(() -> {
            try(BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.US_ASCII)))
            {
                String line;
                while((line = in.readLine()) != null)
                    output.append(line).append('\n');
            }
            catch(IOException ex)
            {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Starts the server headless in dir and returns once it waits for agents. While port 6001 is
     * taken (another run on this machine), it tries again for up to two minutes.
     */
    public static ServerProcess startServer(File dir, String... args) throws Exception
    {
        long give_up = System.currentTimeMillis() + 120000;
        while(true)
        {
            ServerProcess server = new ServerProcess(dir, "Ares.Main", args);
            long deadline = System.currentTimeMillis() + 60000;
            while(server.process.isAlive() && !server.getOutput().contains(READY) && System.currentTimeMillis() < deadline)
                Thread.sleep(20);
            if(server.getOutput().contains(READY))
                return server;
            server.waitFor(0);
            if(!server.getOutput().contains("Could not open agent port") || System.currentTimeMillis() > give_up)
                throw new IllegalStateException("server did not start:\n" + server.getOutput());
            Thread.sleep(1000);
        }
    }

    /** Makes dir a working directory for the server: SysFiles/Config.ares and the world file. */
    public static File prepare(File dir, String config, String world_filename, String world) throws IOException
    {
        new File(dir, "SysFiles").mkdirs();
        Files.write(new File(dir, "SysFiles/Config.ares").toPath(), config.getBytes(StandardCharsets.US_ASCII));
        if(world != null)
            Files.write(new File(dir, world_filename).toPath(), world.getBytes(StandardCharsets.US_ASCII));
        return dir;
    }

    /** Waits for the program to end (killing it after the timeout) and for all its output.
     * @return Its exit status, or -1 when it had to be killed.
     */
    public int waitFor(long seconds) throws InterruptedException
    {
        int status = -1;
        if(process.waitFor(seconds, TimeUnit.SECONDS))
            status = process.exitValue();
        else
            process.destroyForcibly().waitFor();
        reader.join(5000);
        return status;
    }

    public String getOutput()
    {
        return output.toString();
    }

    @Override
    public void close() throws InterruptedException
    {
        if(process.isAlive())
            process.destroyForcibly().waitFor();
    }
}
