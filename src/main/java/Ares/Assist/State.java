/*
 * Named run states, from idle through connecting, running, pausing and stepping to shutdown.
 */
package Ares.Assist;

/**
 * State enum.
 *
 */
public enum State
{
  IDLE,
  SHUT_DOWN,
  CONNECT_AGENTS,
  RUN_SIMULATION,
  PAUSE_SIMULATION,
  STEP_ONE_ROUND,
  NONE,
}
