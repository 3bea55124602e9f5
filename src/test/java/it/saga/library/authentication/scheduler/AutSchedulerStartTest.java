/*
 * Tests of the scheduler part. The first test saves a job that calls Task.tick, turns the engine's
 * configuration flag off and then on, and checks that SagaDesktop.startSchedulers starts the
 * scheduler only once the engine is enabled. It then waits on the shared latch for the task to
 * run. The other tests round-trip array parameters through a crontable row's saved string, and
 * check the cycle that a cron string with a step reports.
 */
package it.saga.library.authentication.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaDesktop;
import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.Test;

public class AutSchedulerStartTest {

    /**
     * Shared by Task and the first test. A count of one means a single tick makes await return
     * true. It is static and never reset, so it stays at zero for any later run in the same JVM.
     */
    private static final CountDownLatch ran = new CountDownLatch(1);

    /** The task: a class the scheduler makes and calls with the session. */
    public static class Task {
        /**
         * Counts the latch down once per call and does not use the session.
         */
        public void tick(AutCFGUserSession session) {
            ran.countDown();
        }
    }

    @Test
    public void aTaskSavedWithACronStringRunsOnceTheStartStartsTheSchedulersAsConfigured() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        AutBLGScheduler blg = AutSchedulerUtils.getBLG(new InitialContext());
        // The job names Task and its method tick by class and by name, with a cron string whose
        // six fields are all wildcards.
        AutJobDescriptor job = new AutJobDescriptor("start_test", "aut", Task.class, "tick", null, "* * * * * ?");
        blg.scheduleEJBJob(session, job);
        try {
            // engine not enabled in the configuration: the start leaves it stopped
            blg.activateSchedulerInConfig(session, false);
            // The per-user flag is switched on before both starts, so the engine flag is the only
            // thing that differs between them.
            blg.activateSchedulerThisJ2eeUserInConfig(session, true);
            SagaDesktop.startSchedulers(session);
            assertFalse(blg.isSchedulerRunning(session));

            blg.activateSchedulerInConfig(session, true);
            // The second start has the engine enabled, so the scheduler must report running and
            // the job must tick within five seconds.
            SagaDesktop.startSchedulers(session);
            assertTrue(blg.isSchedulerRunning(session));
            assertTrue("the task did not run", ran.await(5, TimeUnit.SECONDS));
        } finally {
            // Cleanup runs in this order: stop the scheduler, remove the job, then disable the
            // engine flag again, so later tests begin with the engine off in the configuration.
            blg.shutDownScheduler(session);
            blg.unscheduleEJBJob(session, job);
            blg.activateSchedulerInConfig(session, false);
        }
    }

    @Test
    public void anArrayParameterWithANullElementComesBackFromTheSavedStringWithItsNull() throws Exception {
        AutDACCrontable row = new AutDACCrontable();
        row.setMethodParameters(new Object[] { new Integer[] { 10, null }, new String[] { "a", null } });
        // Round trip: the parameters are written to their string form and read back, so the getter
        // must rebuild each array from the string alone.
        row.setParametersString(row.getParametersString());
        Object[] params = row.getMethodParameters();
        // assertArrayEquals compares element by element, so the null at index 1 must come back as
        // null.
        assertArrayEquals(new Integer[] { 10, null }, (Integer[]) params[0]);
        assertArrayEquals(new String[] { "a", null }, (String[]) params[1]);
    }

    /** A step from the wildcard, every fifteen minutes from any start, cycles every fifteen minutes. */
    @Test
    public void aStepFromTheWildcardCyclesByItsStep() throws Exception {
        AutCronString cron = new AutCronString("0 */15 * * * ?");
        assertTrue(cron.isCyclic());
        // The period is compared as the String "15", not as a number.
        assertEquals("15", cron.getCyclingPeriod());
    }
}
