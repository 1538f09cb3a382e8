package fendebex.framework.enumtype;

/**
 * The agent's optional functions; the channel offers none.
 */
public enum AgentFuncType {
}
