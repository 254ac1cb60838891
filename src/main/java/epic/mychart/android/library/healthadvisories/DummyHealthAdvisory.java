package epic.mychart.android.library.healthadvisories;

/**
 * The header entry above the advisories of one status in the advisories list.
 */
public class DummyHealthAdvisory extends HealthAdvisory {

    public DummyHealthAdvisory(Status status) {
        this.status = status;
    }

    public boolean isOverdue() {
        return status == Status.Overdue;
    }

    public boolean isDue() {
        return status == Status.Due;
    }

    public boolean isNotDue() {
        return status == Status.NotDue;
    }

    public boolean isPending() {
        return status == Status.Pending;
    }
}
