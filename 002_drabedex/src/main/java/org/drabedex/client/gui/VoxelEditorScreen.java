package org.drabedex.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2f;
import org.drabedex.power.lantern.ConstructBehaviour;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.ConstructTrigger;
import org.drabedex.power.lantern.StructureGrid;

/**
 * Editor for a construct's shape: a 3D view of the {@linkplain StructureGrid grid} that orbits with a drag and
 * zooms with the scroll wheel. Left-click places a voxel against the face under the mouse, right-click removes
 * the voxel under it.
 *
 * <p>The column right of the view sets when the shape goes off, the delay and its behaviours. Saving hands the
 * shape back to the parent screen when that is a {@link ShapeSink}.
 */
public class VoxelEditorScreen extends Screen {

    /** The size of the panel the grid sits in, in GUI pixels. */
    private static final int PANEL_W = 320;
    private static final int PANEL_H = 236;
    /** The column of rules down the side. */
    private static final int SIDEBAR_W = 72;
    private static final int GUTTER = 6;
    /** Room kept at the panel edge. */
    private static final int MARGIN = 12;
    /** Room a row takes, for the buttons and boxes down the side. */
    private static final int ROW = 19;
    /** Pixels of travel that turn a click into a drag, so a nudge of the hand still places. */
    private static final double CLICK_SLOP = 4;
    /** Rotation per pixel of drag — dragging swings the cube round. */
    private static final float ORBIT_SPEED = 0.012f;
    /** Brightness of the top, of the two pairs of sides, and of the bottom. */
    private static final float SHADE_TOP = 1f;
    private static final float SHADE_SIDE_Z = 0.8f;
    private static final float SHADE_SIDE_X = 0.6f;
    private static final float SHADE_BOTTOM = 0.5f;

    /** The scene's own background inside the panel. */
    private static final int VIEWPORT = 0xFF21252B;
    /** The ground the cube stands on, and the two weights of rule drawn over it to read size and depth. */
    private static final int GROUND = 0xFF2A2F36;
    private static final int GRID_LINE = 0xFF3C434D;
    private static final int GRID_MAJOR = 0xFF525C68;
    /** The rules running along and across, so the two horizontal axes read apart at a glance. */
    private static final int AXIS_X = 0xFF9C4A44;
    private static final int AXIS_Z = 0xFF41689E;
    /** Pixels that make a ground rule, before the size of it is divided out. */
    private static final float LINE_PX = 1f;
    /** How far a voxel's outline is pulled inward, as a fraction of its size. */
    private static final float EDGE_INSET = 0.07f;
    /** The factor the outline is darkened by, so the outline reads against the face. */
    private static final float EDGE_SHADE = 0.45f;
    /** The fill and outline drawn on the cell a placement would fill. */
    private static final int TARGET_FILL = 0x22FFFFFF;
    private static final int TARGET_EDGE = 0xCCFFFFFF;
    private static final float TARGET_LINE = 0.06f;

    /** The cube's faces: outward normal, corner offset, then the two edge vectors of the unit face. */
    private static final int[][] FACES = {
            { 0, 1, 0,  0, 1, 0,  1, 0, 0,  0, 0, 1 },     // top
            { 0,-1, 0,  0, 0, 1,  1, 0, 0,  0, 0,-1 },     // bottom
            { 0, 0,-1,  1, 0, 0,  0, 1, 0, -1, 0, 0 },     // -z
            { 0, 0, 1,  0, 0, 1,  0, 1, 0,  1, 0, 0 },     // +z
            {-1, 0, 0,  0, 0, 0,  0, 1, 0,  0, 0, 1 },     // -x
            { 1, 0, 0,  1, 0, 1,  0, 1, 0,  0, 0,-1 },     // +x
    };

    /** A parent screen that takes the saved shape. */
    public interface ShapeSink {
        void acceptStructure(ConstructStructure structure);
    }

    private final Screen parent;
    private final StructureGrid grid;
    private final UUID structureId;
    private final int material;

    /** Where the view is turned to and how close, and the faces and outline drawn from it. */
    private final VoxelView view = new VoxelView();
    /** What is being designed — a held thing or a built thing. */
    private ConstructStructure.Form form;

    private EditBox nameBox;
    private boolean framed;

    /** Where the mouse went down, and whether it has swung the view far enough to be a drag. */
    private double pressX, pressY;
    private boolean dragging, orbiting;

    /** The cell a placement would fill. Refreshed as the mouse moves. */
    private int[] target;
    /** The cube the last pick struck — a right-click takes this one away. */
    private int[] hovered;

    /** The name being typed, kept so it is read when the shape is saved. */
    private String pendingName;

    public VoxelEditorScreen(Screen parent, ConstructStructure structure) {
        super(Component.translatable("screen.hero.voxel"));
        this.parent = parent;
        this.structureId = structure.id();
        this.form = structure.form();
        this.behaviours.addAll(structure.behaviours());
        this.trigger = structure.triggerOf();
        this.delaySeconds = structure.delaySeconds();
        this.grid = StructureGrid.of(structure);
        // Draw in the palette entry for the construct light if the shape has one; otherwise the first entry.
        this.material = Math.max(0, grid.paletteFor("hero:construct_light"));
        this.pendingName = structure.name();
    }

    /** The behaviours turned on, in the order they were turned on. */
    private final List<String> behaviours = new ArrayList<>();

    /** What springs the shape. */
    private ConstructTrigger trigger = ConstructTrigger.ALWAYS;

    /** How long to wait, for the AFTER trigger. */
    private int delaySeconds;

    /** The delays the button steps through, in seconds. */
    private static final int[] DELAYS = { 1, 2, 3, 5, 8, 12, 20, 30, 60 };

    private int left() { return (width - PANEL_W) / 2; }
    private int top() { return (height - PANEL_H) / 2; }

    /** The top of the view, below the heading. */
    private int viewTop() { return top() + 44; }
    /** The bottom of the view, above the help text and the count. */
    private int viewBottom() { return top() + PANEL_H - (52); }
    /** The right edge of the view, left of the column of rules down the side. */
    private int viewRight() { return left() + PANEL_W - MARGIN - SIDEBAR_W - GUTTER; }
    private int viewWidth() { return viewRight() - left() - 1; }

    @Override
    protected void init() {
        int x = left();
        int y = top();
        // Seat the view in the middle of what is now the viewport, and let it know how wide that is.
        view.setCentre((left() + viewRight()) / 2f, (viewTop() + viewBottom()) / 2f);
        view.setBounds(grid.sizeX(), grid.sizeY(), grid.sizeZ());
        // The view is fitted to the shape once; init runs again on every rebuild and resize, and
        // refitting then would throw away the user's orbit and zoom.
        if (!framed) {
            view.fitTo(viewWidth(), viewBottom() - viewTop(), grid.highestFilled());
            framed = true;
        }

        // The name is typed into a text box.
        nameBox = new EditBox(font, x + MARGIN, y + 22, 142, 16, Component.translatable("screen.hero.voxel.name"));
        nameBox.setHint(Component.translatable("screen.hero.voxel.name"));
        nameBox.setMaxLength(24);
        nameBox.setValue(pendingName);
        // The responder keeps the typed name outside the box, so it survives the box being thrown
        // away when widgets are rebuilt.
        nameBox.setResponder(text -> pendingName = text);
        addRenderableWidget(nameBox);

        // Held in your hand, or built in the world.
        addRenderableWidget(Button.builder(formLabel(), b -> toggleForm())
                .bounds(x + 160, y + 21, 74, 18).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.hero.voxel.clear"), b -> clear())
                .bounds(x + 240, y + 21, 68, 18).build());

        // What the shape does — and when — down the column right of the view.
        int sx = viewRight() + GUTTER;
        int sy = viewTop() + 12 + 2;

        // When it goes off.
        Button when = Button.builder(triggerLabel(), b -> cycleTrigger()).bounds(sx, sy, 72, 18).build();
        addRenderableWidget(when);
        sy += ROW;

        // How long to wait; only usable with the AFTER trigger.
        Button wait = Button.builder(delayLabel(), b -> cycleDelay()).bounds(sx, sy, 72, 18).build();
        // Rebuilds recreate this button, so its active state always follows the trigger.
        wait.active = trigger == ConstructTrigger.AFTER;
        addRenderableWidget(wait);
        sy += ROW + GUTTER;

        for (ConstructBehaviour b : ConstructBehaviour.values()) {
            Button toggle = Button.builder(behaviourLabel(b), button -> toggleBehaviour(b))
                    .bounds(sx, sy, 72, 18).build();
            addRenderableWidget(toggle);
            sy += ROW;
        }

        addRenderableWidget(Button.builder(Component.translatable("screen.hero.voxel.save"), b -> save())
                .bounds(x + PANEL_W - MARGIN - 70, y + PANEL_H - 25, 70, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(x + MARGIN, y + PANEL_H - 25, 60, 18).build());
    }

    private Component formLabel() {
        return Component.translatable(form == ConstructStructure.Form.HELD
                ? "screen.hero.voxel.form.held" : "screen.hero.voxel.form.built");
    }

    /** Names what a behaviour does next to whether it is on — the word changes with the state, not a box. */
    private Component behaviourLabel(ConstructBehaviour b) {
        Component name = Component.translatable("screen.hero.voxel.does." + b.id());
        return behaviours.contains(b.id())
                ? Component.translatable("screen.hero.voxel.does.on", name)
                : Component.translatable("screen.hero.voxel.does.off", name);
    }

    private Component triggerLabel() {
        return Component.translatable("screen.hero.voxel.when",
                Component.translatable("screen.hero.voxel.when." + trigger.id()));
    }

    private Component delayLabel() {
        return Component.translatable("screen.hero.voxel.after", delaySeconds);
    }

    /** Steps through when the shape goes off. */
    private void cycleTrigger() {
        ConstructTrigger[] all = ConstructTrigger.values();
        trigger = all[(trigger.ordinal() + 1) % all.length];
        // A delay with nothing to measure from is meaningless — fill it in so the button makes sense at once.
        if (trigger == ConstructTrigger.AFTER && delaySeconds <= 0) delaySeconds = DELAYS[0];
        // Rebuilding recreates every button so the labels and the wait button's active state match
        // the new trigger.
        rebuildWidgets();
    }

    /** Steps up through the times to wait before it lands. */
    private void cycleDelay() {
        // The next rung above the current delay; from the top rung or beyond it wraps back to the first.
        int next = DELAYS[0];
        for (int rung : DELAYS) {
            if (rung > delaySeconds) {
                next = rung;
                break;
            }
        }
        delaySeconds = next;
        rebuildWidgets();
    }

    private void toggleBehaviour(ConstructBehaviour b) {
        // Removing returns false when the behaviour was off, so one call both turns an on
        // behaviour off and detects that it must be added.
        if (!behaviours.remove(b.id())) {
            behaviours.add(b.id());
            // Turning a behaviour on makes the shape a built one.
            form = ConstructStructure.Form.BUILT;
        }
        // Show it at once, rather than leaving the button lying about it until the screen is reopened.
        rebuildWidgets();
    }

    private void toggleForm() {
        form = form == ConstructStructure.Form.HELD
                ? ConstructStructure.Form.BUILT : ConstructStructure.Form.HELD;
        // Show it now, rather than leaving the button saying the old thing until the screen is reopened.
        rebuildWidgets();
    }

    private void clear() {
        grid.clearAll();
    }

    private void save() {
        // If the parent does not take shapes, saving just closes the screen and the edits are
        // dropped.
        if (parent instanceof ShapeSink sink) {
            sink.acceptStructure(grid.toStructure(structureId, pendingName, form, behaviours, trigger, delaySeconds));
        }
        onClose();
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    // --- Grid helpers -------------------------------------------------------------------------------

    private boolean filled(int x, int y, int z) {
        return grid.filled(x, y, z);
    }

    private void set(int x, int y, int z, boolean on) {
        if (on) grid.set(x, y, z, material);
        else grid.clear(x, y, z);
    }

    private int count() {
        return grid.filledCount();
    }

    /**
     * March the pick ray voxel by voxel through the grid and a one-cell border around it. Records the cube it
     * struck AND the cell a placement would fill; the layer just under the grid counts as ground that is struck.
     */
    private void pick(double mouseX, double mouseY) {
        hovered = null;
        target = null;

        float[] o = view.rayOrigin(mouseX, mouseY);
        float[] d = view.rayDirection();
        float px = o[0], py = o[1], pz = o[2];

        int vx = (int) Math.floor(px), vy = (int) Math.floor(py), vz = (int) Math.floor(pz);
        int stepX = d[0] > 0 ? 1 : -1, stepY = d[1] > 0 ? 1 : -1, stepZ = d[2] > 0 ? 1 : -1;
        // An axis the ray barely moves along gets an infinite step cost, so it is never chosen and
        // never divides by near zero.
        float tDeltaX = Math.abs(d[0]) < 1e-6f ? Float.MAX_VALUE : Math.abs(1f / d[0]);
        float tDeltaY = Math.abs(d[1]) < 1e-6f ? Float.MAX_VALUE : Math.abs(1f / d[1]);
        float tDeltaZ = Math.abs(d[2]) < 1e-6f ? Float.MAX_VALUE : Math.abs(1f / d[2]);
        float tMaxX = boundary(px, vx, stepX, d[0], tDeltaX);
        float tMaxY = boundary(py, vy, stepY, d[1], tDeltaY);
        float tMaxZ = boundary(pz, vz, stepZ, d[2], tDeltaZ);

        int nx = 0, ny = 0, nz = 0;
        // The march is capped at twice the sum of the grid sizes, enough to cross the grid and its
        // one-cell border from any side; a ray that never strikes anything simply ends with no
        // hover and no target.
        for (int i = 0, max = (grid.sizeX() + grid.sizeY() + grid.sizeZ()) * 2; i < max; i++) {
            // A voxel under the ground counts as floor: placing in the air above it is how the floor is built up.
            boolean inside = filled(vx, vy, vz) || (vy == -1 && vx >= 0 && vz >= 0 && vx < grid.sizeX() && vz < grid.sizeZ());
            if (inside) {
                hovered = new int[] { vx, vy, vz };
                // Striking the ground layer targets the cell directly above it at y = 0; striking
                // a cube targets the neighbour on the face the ray came in through, which is the
                // negated last step.
                target = vy == -1 ? new int[] { vx, 0, vz } : new int[] { vx + nx, vy + ny, vz + nz };
                return;
            }
            // Each branch steps into the neighbour whose boundary the ray reaches first and
            // records the face crossed; ties fall through to the later axis, so a ray through an
            // edge or corner still takes one step at a time.
            if (tMaxX < tMaxY && tMaxX < tMaxZ) { vx += stepX; tMaxX += tDeltaX; nx = -stepX; ny = 0; nz = 0; }
            else if (tMaxY < tMaxZ) { vy += stepY; tMaxY += tDeltaY; nx = 0; ny = -stepY; nz = 0; }
            else { vz += stepZ; tMaxZ += tDeltaZ; nx = 0; ny = 0; nz = -stepZ; }
            // Past the border and still heading away: there is nothing more to hit.
            if (vy < -1 || vy > grid.sizeY() || vx < -1 || vx > grid.sizeX() || vz < -1 || vz > grid.sizeZ()) {
                // Leaving the border alone is not enough to stop, since a ray from outside may
                // still be heading in; the march ends only when it is out and moving further out
                // on some axis.
                if (outbound(vx, vy, vz, stepX, stepY, stepZ, grid.sizeX(), grid.sizeY(), grid.sizeZ())) return;
            }
        }
    }

    /** The ray parameter at which it first crosses a cell boundary on an axis. */
    private static float boundary(float origin, int cell, int step, float dir, float tDelta) {
        if (tDelta == Float.MAX_VALUE) return Float.MAX_VALUE;
        // Distance to the next boundary along the axis in cell units, e.g. origin 2.3 in cell 2
        // heading up gives 0.7, heading down gives 0.3; multiplied by tDelta it becomes ray
        // parameter.
        float next = step > 0 ? (cell + 1 - origin) : (origin - cell);
        return next * tDelta;
    }

    /** Whether the cell is past the border on an axis and the ray is moving further out along it. */
    private static boolean outbound(int vx, int vy, int vz, int sx, int sy, int sz, int gx, int gy, int gz) {
        return (vx < -1 && sx < 0) || (vx > gx && sx > 0)
                || (vy < -1 && sy < 0) || (vy > gy && sy > 0)
                || (vz < -1 && sz < 0) || (vz > gz && sz > 0);
    }

    // --- Mouse --------------------------------------------------------------------------------------

    /**
     * A press in the viewport is remembered, so a press-and-move is a drag that swings the view rather than a
     * click that changes the shape.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (inViewport(event.x(), event.y())) {
            pressX = event.x();
            pressY = event.y();
            dragging = true;
            orbiting = false;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging) {
            // Travel is measured from the press point as Manhattan distance, e.g. 3 across and 2
            // down is 5, past the 4 pixel slop, so the view starts turning.
            if (!orbiting && Math.abs(event.x() - pressX) + Math.abs(event.y() - pressY) > CLICK_SLOP) {
                orbiting = true;
            }
            // Vertical drag is negated so moving the mouse up tilts the view the opposite way to
            // screen y, which grows downward.
            if (orbiting) view.orbit((float) dx * ORBIT_SPEED, (float) -dy * ORBIT_SPEED);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    /** The scroll wheel zooms the view. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        view.zoomBy((float) scrollY * 1.2f);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (dragging) {
            boolean wasOrbiting = orbiting;
            dragging = false;
            orbiting = false;
            // A press that moved less than the slop is still a click, so it edits; a drag that
            // passed the slop only turned the view.
            if (!wasOrbiting) {
                // Pick from where the button was released.
                pick(event.x(), event.y());
                if (event.button() == 1) { // right: takes away the voxel under the mouse
                    // Only real cubes are removed; the ground layer at y = -1 is struck by the
                    // pick but can never be cleared.
                    if (hovered != null && hovered[1] >= 0) set(hovered[0], hovered[1], hovered[2], false);
                } else if (target != null) {
                    set(target[0], target[1], target[2], true);
                }
            }
            return true;
        }
        return super.mouseReleased(event);
    }

    private boolean inViewport(double mouseX, double mouseY) {
        return mouseX >= left() && mouseX < viewRight() && mouseY >= viewTop() && mouseY < viewBottom();
    }

    // --- Drawing ------------------------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        int x = left(), y = top();
        context.fill(x, y, x + PANEL_W, y + PANEL_H, 0xF0061A11);
        context.fill(x, y, x + PANEL_W, y + 1, 0xFF117B4E);
        context.fill(x, y + PANEL_H - 1, x + PANEL_W, y + PANEL_H, 0xFF117B4E);

        context.text(font, title, x + MARGIN, y + 9, 0xFFB8F6CC);

        // While turning, the pick is skipped and any aim cleared; outside the viewport the last
        // aim is left as it was.
        if (!orbiting && inViewport(mouseX, mouseY)) {
            // Refresh the aim each frame so the highlight follows the mouse.
            pick(mouseX, mouseY);
        } else if (orbiting) {
            // Nothing is aimed at while the view is turning.
            hovered = null;
            target = null;
        }

        // The scissor keeps ground and faces that project past the view from painting over the
        // heading and the side column.
        context.enableScissor(x + 1, viewTop(), viewRight(), viewBottom());
        context.fill(x + 1, viewTop(), viewRight(), viewBottom(), VIEWPORT);
        drawGround(context);
        drawVoxels(context);
        context.disableScissor();

        context.text(font, Component.translatable("screen.hero.voxel.hint"), x + MARGIN, y + PANEL_H - 49, 0xFF389E6A);
        context.text(font, Component.translatable("screen.hero.voxel.hint2"), x + MARGIN, y + PANEL_H - 39, 0xFF389E6A);
        Component count = Component.translatable("screen.hero.voxel.count", count());
        context.text(font, count, (x + viewRight()) / 2 - font.width(count) / 2, y + PANEL_H - 20, 0xFF389E6A);

        // The column the behaviour buttons stand in.
        int sx = viewRight() + GUTTER;
        context.text(font, Component.translatable("screen.hero.voxel.rule"), sx, viewTop() + 2, 0xFF95D9AE);
        context.fill(sx, viewTop() + 11, sx + SIDEBAR_W, viewTop() + 12, 0xFF095D3B);

        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    /**
     * The ground plane the cube stands on, with a rule along every cell boundary of the grid's footprint. The
     * rules at zero take the axis colours and every eighth rule is heavier, so size can be counted across.
     *
     * <p>Each rule is a thin strip in the ground plane whose width is worked out from the projection, so it
     * stays about one pixel wide however the view is turned.
     */
    private void drawGround(GuiGraphicsExtractor context) {
        int gx = grid.sizeX(), gz = grid.sizeZ();
        quad(context, view.faceTransform(0, 0, 0,
                gx, 0, 0, 0, 0, gz), GROUND);

        // Rule widths in grid units that project to about one pixel.
        float aZ = lineWidth(0, 0, 1);
        float aX = lineWidth(1, 0, 0);
        // One rule per cell boundary, each way, across the grid's footprint.
        for (int z = 0; z <= gz; z++) {
            // Each rule is centred on its boundary by starting half its width before it, e.g.
            // width 0.04 at z = 3 spans 2.98 to 3.02.
            quad(context, view.faceTransform(0, 0, z - aZ * 0.5f, gx, 0, 0, 0, 0, aZ), ruleColour(z, AXIS_X));
        }
        for (int x = 0; x <= gx; x++) {
            quad(context, view.faceTransform(x - aX * 0.5f, 0, 0, aX, 0, 0, 0, 0, gz), ruleColour(x, AXIS_Z));
        }
    }

    /** The rule at zero takes the axis colour, every eighth rule is a major one, the rest are plain. */
    private static int ruleColour(int band, int axis) {
        if (band == 0) return axis;
        return band % 8 == 0 ? GRID_MAJOR : GRID_LINE;
    }

    /**
     * The width in grid units of a rule one pixel wide along the given direction. When the direction barely
     * projects onto the screen, a fixed small width is used instead of dividing by almost nothing.
     */
    private float lineWidth(float ax, float ay, float az) {
        float projected = view.projectedLength(ax, ay, az);
        // The width is the inverse of pixels per unit, e.g. 20 pixels per unit gives 0.05 units
        // for a one-pixel rule.
        return projected < 0.01f ? 0.02f : LINE_PX / projected;
    }

    /**
     * Each exposed face the camera can see, drawn as a darkened square with a lighter inset so the outline
     * reads. Faces are sorted by depth so nearer faces paint over further ones.
     */
    private void drawVoxels(GuiGraphicsExtractor context) {
        List<float[]> faces = new ArrayList<>();
        for (int y = 0; y < grid.sizeY(); y++) {
            for (int z = 0; z < grid.sizeZ(); z++) {
                for (int x = 0; x < grid.sizeX(); x++) {
                    if (!filled(x, y, z)) continue;
                    // Only the faces the camera is looking at, and only the ones with nothing against them.
                    for (int[] face : FACES) {
                        int nx = face[0], ny = face[1], nz = face[2];
                        // A face against a filled neighbour or turned away from the camera is
                        // skipped, which leaves only the visible shell to sort.
                        if (filled(x + nx, y + ny, z + nz) || !view.faces(nx, ny, nz)) continue;
                        // Depth is taken at the centre of the face, half a unit out from the cube
                        // centre along its normal.
                        float depth = view.depth(x + .5f + nx * .5f, y + .5f + ny * .5f, z + .5f + nz * .5f);
                        faces.add(new float[] { depth, x, y, z, face[3], face[4], face[5], face[6], face[7],
                                face[8], face[9], face[10], face[11], shade(nx, ny, nz) });
                    }
                }
            }
        }
        // Sorted by depth, so nearer faces are drawn last.
        faces.sort((a, b) -> Float.compare(a[0], b[0]));

        for (float[] f : faces) {
            // The face is laid out as a unit quad in its own plane, placed on the grid and placed in the view.
            Matrix3x2f pose = view.faceTransform(f[1] + f[4], f[2] + f[5], f[3] + f[6],
                    f[7], f[8], f[9], f[10], f[11], f[12]);
            // The whole face is filled in the darker edge shade first, then the inset square in
            // full shade covers all but a rim, which forms the outline.
            quad(context, pose, shaded(0xFF5CFFA8, f[13] * EDGE_SHADE));
            // The inset square starts 0.07 in from each side and is 0.86 across.
            quad(context, pose, EDGE_INSET, EDGE_INSET, 1 - EDGE_INSET * 2, 1 - EDGE_INSET * 2,
                    shaded(0xFF5CFFA8, f[13]));
        }
        drawTarget(context);
    }

    /** The cell a click would fill, so the editor always shows where the next voxel will go. */
    private void drawTarget(GuiGraphicsExtractor context) {
        // A target just outside the grid, such as above the top layer or past a side, is not
        // drawn.
        if (target == null || !grid.inBounds(target[0], target[1], target[2])) return;
        int tx = target[0], ty = target[1], tz = target[2];

        // A translucent fill and an outline on every visible face of the cell the placement would occupy.
        for (int[] face : FACES) {
            if (!view.faces(face[0], face[1], face[2])) continue;
            Matrix3x2f pose = view.faceTransform(tx + face[3], ty + face[4], tz + face[5],
                    face[6], face[7], face[8], face[9], face[10], face[11]);
            quad(context, pose, TARGET_FILL);
            // Four strips, each 0.06 of the face thick, along each edge of the unit face make the
            // outline.
            quad(context, pose, 0, 0, 1, TARGET_LINE, TARGET_EDGE);
            quad(context, pose, 0, 1 - TARGET_LINE, 1, TARGET_LINE, TARGET_EDGE);
            quad(context, pose, 0, 0, TARGET_LINE, 1, TARGET_EDGE);
            quad(context, pose, 1 - TARGET_LINE, 0, TARGET_LINE, 1, TARGET_EDGE);
        }
    }

    /** Each face its own brightness — the only depth cue a filled square on a flat screen has. */
    private static float shade(int nx, int ny, int nz) {
        if (ny > 0) return SHADE_TOP;
        if (ny < 0) return SHADE_BOTTOM;
        return nz != 0 ? SHADE_SIDE_Z : SHADE_SIDE_X;
    }

    /** Darken a colour by a factor, keeping it opaque. */
    private static int shaded(int colour, float shade) {
        int r = Math.round(((colour >> 16) & 0xFF) * shade);
        int g = Math.round(((colour >> 8) & 0xFF) * shade);
        int b = Math.round((colour & 0xFF) * shade);
        // Alpha is forced opaque whatever the input had; e.g. a channel of 0xFF at 0.5 rounds to
        // 128.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static void quad(GuiGraphicsExtractor context, Matrix3x2f pose, int colour) {
        quad(context, pose, 0, 0, 1, 1, colour);
    }

    /**
     * A rectangle in the face's own plane, in voxel units from its corner — so an inset or an edge is drawn in
     * the shape's frame rather than worked out in screen pixels.
     */
    private static void quad(GuiGraphicsExtractor context, Matrix3x2f pose,
                             float u, float v, float w, float h, int colour) {
        context.pose().pushMatrix();
        context.pose().mul(pose);
        // The translate and scale apply in the face's own plane after the face transform, so u, v,
        // w and h are fractions of one voxel face.
        context.pose().translate(u, v);
        context.pose().scale(w, h);
        context.fill(0, 0, 1, 1, colour);
        context.pose().popMatrix();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
