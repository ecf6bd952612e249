/*
 * Keeps one SSH session to a Hitachi CB500 device and sends it asynchronous connect, disconnect
 * and command requests, with results delivered to the caller's listener and context. Every session
 * call and every keep-alive tick takes the same reentrant cmdLock, so they never overlap. After
 * beginKeepAlive, a timer sends a probe command every 60 seconds. At most one probe is outstanding
 * at a time. When isConnected finds that the session has dropped, it clears the connected flag and
 * stops the timer.
 */
package brironor;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ni.ssh2lib.SSH2Impl;
import ni.ssh2lib.SSH2Instance;
import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class HitachiCB500Command {

    public static final int defaultTimeout = 30;
    protected static final String defaultPort = "22";
    protected static final boolean defaultAuth = false;
    
    protected String address = "";
    protected String user = "";
    protected String password = "";
    protected String port = defaultPort;
    protected int timeout = defaultTimeout;
    protected boolean enableAuth = defaultAuth;
    
    private boolean bConnected = false;
    /**
     * Shared by every instance; each constructor asks it for a separate session.
     */
    private static SSH2Instance ssh2 = new SSH2Instance();
    
    private SSH2Impl session;
    
    private Lock cmdLock = new ReentrantLock();

    public HitachiCB500Command() {
        session = ssh2.createImplement();
    }

    public void setTimeout(int timeout) {
        session.setTimeout(timeout);
    }

    /**
     * Applies the enableAuth field, false unless a subclass changes it, to this instance's
     * session.
     */
    public void setAuth() throws PluginInitializationException {
        ssh2.setInstance(session, enableAuth);
    }
    
    public void setConnected(boolean isConnected) {

        this.cmdLock.lock();
        bConnected = isConnected;
        this.cmdLock.unlock();

    }

    public boolean isConnected() {

        this.cmdLock.lock();

        try {

            // The session's own state overrides the stored flag. endKeepAlive takes cmdLock again,
            // which works because the lock is reentrant.
            if (session.isConnected() == false) {
                bConnected = false;
                endKeepAlive();
            }
            return bConnected;

        } finally {
            this.cmdLock.unlock();
        }
    }
    
    public void asynConnect(String address, int port, String user, String password, SSH2ResponseListener listener,
            HitachiCB500CallbackCtx context) throws IOException {
        
        this.cmdLock.lock();

        try {
            
            // The prompt and single shell channel are set before asynConnect so that they apply to
            // the connection it opens.
            session.setPrompt("$ ");
            session.setUseOneShellChannel(true);
            // Uses the arguments, not the address, user, password and port fields. The connect
            // result arrives later through the listener.
            session.asynConnect(address, port, user, password, enableAuth, listener, context);
              
        } finally {
            this.cmdLock.unlock();
        }
        
    }
    
    public synchronized void asynDisconnect(SSH2ResponseListener listener, HitachiCB500CallbackCtx context) 
            throws Exception {
        
        // Holds both this object's monitor and cmdLock, so it also waits for keep-alive ticks,
        // which take only cmdLock.
        this.cmdLock.lock();

        try {
            
            session.asynDisconnect(listener, context);
         
        } finally {
            this.cmdLock.unlock();
        }
        
    }
    
    public synchronized void executeCommand(String cmd, SSH2ResponseListener listener, HitachiCB500CallbackCtx context) 
            throws IOException {
        
        this.cmdLock.lock();

        try {
            
            session.asynExec(cmd, listener, context, 1);
         
        } finally {
            this.cmdLock.unlock();
        }
    }    
    
    private static final String TIMER_THREAD_NAME = "Hitachi CB500 Session Timer";
    private Timer timer; // Used to send a keep-alive message periodically.
    private KeepAliveTimerTask sshSessionAliveTask;

    public void beginKeepAlive() {
        
        this.cmdLock.lock();

        try {
            
            // Clears any earlier task and timer first, so repeated calls leave a single schedule
            // running.
            endKeepAlive();
            
            final int checkInterval = 60;
            
            // Next check is 60 seconds later
            Calendar now = Calendar.getInstance();
            // The first probe runs one interval after the call rather than immediately.
            now.add(Calendar.SECOND, checkInterval);
    
            sshSessionAliveTask = new KeepAliveTimerTask();
            
            if ( timer == null ) {
                timer = new Timer(TIMER_THREAD_NAME);
            }
            // The period is 60 * 1000 = 60000 ms. With fixed-rate scheduling, late runs are caught
            // up so that they stay aligned to the start time.
            timer.scheduleAtFixedRate(sshSessionAliveTask, now.getTime(), checkInterval * 1000);
                    
        } catch (Exception e) {
        } finally {
            this.cmdLock.unlock();
        }        
    }
    
    public void endKeepAlive() {
        
        this.cmdLock.lock();
        
        try {
            
            if ( sshSessionAliveTask != null ) {
                sshSessionAliveTask.cancel();
                sshSessionAliveTask = null;
            }
            
            if ( timer != null ) {
                // purge drops the cancelled task and cancel ends the timer thread. The field is
                // nulled because a cancelled Timer rejects new tasks, so beginKeepAlive must build
                // a new one.
                timer.purge();
                timer.cancel();
                timer = null;
            }                
        } catch (Exception e) {
            System.out.println("ibm session " + "endKeepAlive" + " with exception:" + e.getMessage());
        } finally {
            this.cmdLock.unlock();
        }        
    }        
    
    class KeepAliveTimerTask extends TimerTask {
        
        /**
         * True from the moment a probe is sent until its response arrives, so a probe that is
         * never answered blocks later ones.
         */
        private AtomicBoolean sent = new AtomicBoolean(false);

        @Override
        public void run() {
            
            cmdLock.lock();

            try {
                
                // If a response never arrives, every later tick only logs here and sends nothing.
                if (sent.get()) {
                    PluginLogger.info("Last keeping alive message has not been returned");
                    return;
                }

                // No probe is sent over a closed session, and the flag stays clear.
                if (session.isConnected() == false) {
                    return;
                }
                
                sent.set(true);

                // Query the local time as the keep-alive probe
                session.asynExec("show time local", new SSH2ResponseListener() {
                    public void onResponse(String response, SSH2TransmitCtx ctx) {
                        sent.set(false);
                    }
                }, null, 1);

            } catch (Exception e) {
                // Resetting the flag lets the next tick try again after a failed send.
                sent.set(false);
                System.out.println("Send SSH alive message with exception:" + e.getMessage());
            } finally {
                cmdLock.unlock();
            }    
            
        }
    }    
}
