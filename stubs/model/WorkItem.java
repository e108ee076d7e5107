package model;

/** Stand-in for the work library's work spec: its worker class and whether it has constraints. */
public class WorkItem {
    public String workerClassName;
    public boolean constrained;

    public boolean hasConstraints() {
        return constrained;
    }
}
