/*
 * Shows marked shulker boxes and chests as a paged grid of icons and, after a click, a detail
 * panel with that container's slot contents. Entries are rebuilt from ShulkerVerifierClient on
 * init and on refreshEntries; each frame renderScreen recomputes the grid layout, clamps the page
 * and syncs button state before drawing. Opening an entry resets the contents state and asks
 * ShulkerClientNetworking for the slots, re-asking while the panel is drawn empty;
 * applyServerContents copies the reply into selectedStacks, which the detail renderers hand to
 * ShulkerBoxItemRenderer. Panel, icon and item sizes are picked per GUI scale profile, derived
 * from the window's GUI scale.
 */
package sydebex.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

import sydebex.ShulkerVerifier;
import sydebex.ShulkerVerifierClient;
import sydebex.litematica.ShulkerContentCache;
import sydebex.network.ShulkerClientNetworking;

// EasyPlace Container Supply
@Environment(EnvType.CLIENT)
public class ShulkerManagerScreen extends class_437 {
	/**
	 * Base icon edge in GUI pixels; also the source size of shulker icon textures and the lower
	 * bound of the usable grid width and height.
	 */
	private static final int ICON_SIZE = 64;
	/**
	 * Distance between top-left corners of neighbouring cells; iconSpacing raises it to at least
	 * icon size plus 8.
	 */
	private static final int ICON_SPACING = 80;
	/**
	 * Space above the grid for the title at y 12 and the page line at y 32.
	 */
	private static final int GRID_TOP_PADDING = 48;
	/**
	 * Space below the grid for the bottom button row drawn 32 pixels above the screen's bottom
	 * edge.
	 */
	private static final int GRID_BOTTOM_PADDING = 72;
	private static final int BTN_H = 20;
	/**
	 * Source size in texture pixels of the shulker detail panel, drawn enlarged by
	 * computeDetailLayout's scale.
	 */
	private static final int DETAIL_W = 176;
	private static final int DETAIL_H = 76;
	/**
	 * Slot pitch and slot grid origin in texture pixels; they are multiplied by the layout scale
	 * before use.
	 */
	private static final int DETAIL_SLOT_SPACING = 18;
	private static final int DETAIL_SLOT_MARGIN_LEFT = 8;
	private static final int DETAIL_SLOT_MARGIN_TOP = 18;
	private static final float DETAIL_SCALE = 5f; // scale for the single shulker detail view
	private static final float DETAIL_REFERENCE_GUI_SCALE = 2f; // reference GUI scale used for detail sizing
	private static final float GUI_1_UI_SCALE = 1.0f; // screen element scale for GUI 1
	private static final float GUI_1_DETAIL_SCALE = 1.2f; // detail panel scale for GUI 1
	private static final int DETAIL_LABEL_MARGIN = 12;
	private static final int DETAIL_PANEL_MARGIN = 24;
	/**
	 * Space kept below the detail panel; the smaller value applies at GUI_4, where the close
	 * button is hidden.
	 */
	private static final int DETAIL_PANEL_BOTTOM_SPACE = 52;
	private static final int DETAIL_PANEL_BOTTOM_SPACE_NO_BUTTON = 12;
	/**
	 * Top spacing of the detail panel per profile; GUI_1 uses none.
	 */
	private static final int DETAIL_PANEL_TOP_SPACE_GUI2 = 24;
	private static final int DETAIL_PANEL_TOP_SPACE_GUI3 = 36;
	private static final int DETAIL_PANEL_TOP_SPACE_GUI4 = 52;
	/**
	 * Extra downward shift at GUI_3 for the shulker panel and the single chest panel only.
	 */
	private static final int DETAIL_PANEL_GUI3_SMALL_VIEW_Y_OFFSET = 18;
	/**
	 * Chest icons are cut from 300 by 300 textures; the SRC constants give the rectangle holding
	 * the chest.
	 */
	private static final int CHEST_TEXTURE_SIZE = 300;
	private static final int CHEST_SINGLE_SRC_X = 58;
	private static final int CHEST_SINGLE_SRC_Y = 92;
	private static final int CHEST_SINGLE_SRC_W = 184;
	private static final int CHEST_SINGLE_SRC_H = 205;
	private static final int LARGE_CHEST_SRC_X = 11;
	private static final int LARGE_CHEST_SRC_Y = 77;
	private static final int LARGE_CHEST_SRC_W = 250;
	private static final int LARGE_CHEST_SRC_H = 221;
	/**
	 * The large chest glint overlay reads one column narrower than the base but is stretched to
	 * the same draw size.
	 */
	private static final int LARGE_CHEST_GLINT_SRC_W = 249;
	/**
	 * On-screen chest icon sizes before the icon scale is applied.
	 */
	private static final int CHEST_SINGLE_ICON_WIDTH = 58;
	private static final int CHEST_SINGLE_ICON_HEIGHT = 64;
	private static final int LARGE_CHEST_ICON_WIDTH = 72;
	private static final int LARGE_CHEST_ICON_HEIGHT = 63;
	/**
	 * Chest detail textures are 176 wide, with 77 rows of pixels for three slot rows and 131 for
	 * six.
	 */
	private static final int CHEST_DETAIL_TEXTURE_WIDTH = 176;
	private static final int CHEST_SINGLE_DETAIL_TEXTURE_HEIGHT = 77;
	private static final int CHEST_DOUBLE_DETAIL_TEXTURE_HEIGHT = 131;
	private static final float CHEST_DETAIL_SCALE = 5f;
	private static final int SHULKER_DETAIL_PANEL_WIDTH = 880;
	private static final int SHULKER_DETAIL_PANEL_HEIGHT =380;


	/**
	 * Zero-based grid page; renderScreen and refreshEntries pull it back into range when the page
	 * count shrinks.
	 */
	private int page = 0;
	private class_4185 prevBtn;
	private class_4185 nextBtn;
	private class_4185 detailBackBtn;
	private class_4185 sharedByBtn;
	private class_4185 sharedBtn;
	/**
	 * Non-null means the detail view is open; it decides which buttons show and which renderer
	 * runs.
	 */
	private Entry selectedEntry;
	/**
	 * Slot contents for the detail view, 27 or 54 long per expectedStackCount; it is replaced
	 * wholesale, never edited in place.
	 */
	private class_2371<class_1799> selectedStacks = class_2371.method_10213(27, class_1799.field_8037);
	/**
	 * True while a contents request is in flight and unanswered.
	 */
	private boolean awaitingServerContents = false;
	/**
	 * Set once a reply for the selected position has been applied; loadSelectedContents then sends
	 * nothing more.
	 */
	private boolean receivedServerContents = false;
	/**
	 * World time of the last contents request, or -1 when none is pending.
	 */
	private long lastContentsRequestTick = -1L;
	/**
	 * A request left unanswered for this many ticks is sent again: one sent at tick 100 is
	 * repeated at tick 105 or later.
	 */
	private static final int CONTENTS_REQUEST_RETRY_TICKS = 5;

	/**
	 * One entry per marked shulker and per chest, double chests folded into one; the list index
	 * plus 1 is the "#n" shown to the user.
	 */
	private final List<Entry> entries = new ArrayList<>();

	public ShulkerManagerScreen() {
		super(class_2561.method_43470("EasyPlace Container Supply"));
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		rebuildEntries();

		int y = this.field_22790 - 32;
		int btnW = 100;

		// Back steps down only while above page 0, then refreshes button states.
		prevBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> {
			if (page > 0) page--;
			updateButtons(itemsPerPage());
		}).method_46434(20, y, btnW, BTN_H).method_46431());

		// Next steps up only while another page exists.
		nextBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Next"), b -> {
			int per = itemsPerPage();
			int pageCount = totalPages(per);
			if (page + 1 < pageCount) page++;
			updateButtons(per);
		}).method_46434(this.field_22789 - btnW - 20, y, btnW, BTN_H).method_46431());

		// Close is created always but stays hidden until a detail view opens; updateButtons
		// toggles it.
		detailBackBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> closeDetail())
				.method_46434(this.field_22789 / 2 - 40, y, 80, BTN_H).method_46431());
		detailBackBtn.field_22764 = false;

		// Both share buttons hug the right edge: at width 400, sharedListX is 250 and "Sharing
		// With Me" sits at 100.
		int shareButtonWidth = 140;
		int shareButtonMargin = 10;
		int sharedListX = this.field_22789 - shareButtonWidth - shareButtonMargin;
		sharedByBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Sharing With Me"), b -> {
			// The list is requested from the server before the list screen opens, with this screen
			// passed to it.
			ShulkerClientNetworking.requestSharedByList();
			class_310.method_1551().method_1507(new ShulkerSharedPlayersScreen(ShulkerManagerScreen.this,
					ShulkerSharedPlayersScreen.Mode.SHARING_WITH_ME));
		}).method_46434(sharedListX - shareButtonWidth - shareButtonMargin, 12, shareButtonWidth, BTN_H).method_46431());
		sharedBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Shared With"), b -> {
			ShulkerClientNetworking.requestSharedList();
			class_310.method_1551().method_1507(new ShulkerSharedPlayersScreen(ShulkerManagerScreen.this,
					ShulkerSharedPlayersScreen.Mode.SHARED_WITH));
		}).method_46434(sharedListX, 12, shareButtonWidth, BTN_H).method_46431());

		updateButtons(itemsPerPage());
	}

	private void rebuildEntries() {
		entries.clear();
		class_310 client = class_310.method_1551();
		// Without a loaded world the entry list stays empty.
		if (client.field_1687 == null) return;

		// Shulker entries come first, each with the color ShulkerVerifierClient holds for it.
		for (class_2338 pos : ShulkerVerifierClient.markedShulkers) {
			class_1767 c = ShulkerVerifierClient.getMarkedShulkerColor(pos);
			entries.add(Entry.shulker(pos, c));
		}

		for (class_2338 pos : ShulkerVerifierClient.getMarkedChestPositions()) {
			// Block coordinates shift right by 4 to chunk coordinates: block x 35 lies in chunk 2.
			boolean chunkLoaded = client.field_1687
					.method_2935()
					.method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4);
			// An unloaded chunk can't be inspected, so the cached slot count decides the size:
			// more than 27 slots means a large chest.
			if (!chunkLoaded) {
				entries.add(Entry.chest(pos, ShulkerContentCache.getCachedSlotCount(pos) > 27));
				continue;
			}
			class_2680 state = client.field_1687.method_8320(pos);
			// A marked position that no longer holds a chest block gets no entry.
			if (!(state.method_26204() instanceof class_2281)) {
				continue;
			}
			class_2338 other = findConnectedChestHalf(state, pos);
			boolean large = other != null;
			// When both halves are marked, only the canonical half adds an entry; a half whose
			// partner is unmarked is always kept.
			if (large && ShulkerVerifierClient.isMarkedChest(other) && !isCanonicalChestPos(pos, other)) {
				// Only keep the canonical side for a double chest entry
				continue;
			}
			entries.add(Entry.chest(pos, large));
		}
	}

	/**
	 * The page size depends only on the screen layout, so reading it before the rebuild is fine;
	 * the page is then clamped to the new count.
	 */
	public void refreshEntries() {
		int per = itemsPerPage();
		rebuildEntries();
		clampPage(per);
		updateButtons(per);
	}

	/**
	 * Ceiling division with a floor of 1: 0 entries give 1 page, 13 entries at 12 per page give 2.
	 */
	private int totalPages(int per) {
		return Math.max(1, (entries.size() + per - 1) / per);
	}

	/**
	 * In detail mode paging and share buttons are hidden and disabled; paging buttons also hide
	 * when there is only one page. The null checks matter because the buttons are null until init
	 * runs.
	 */
	private void updateButtons(int per) {
		boolean detail = selectedEntry != null;
		int pageCount = totalPages(per);
		if (prevBtn != null) {
			prevBtn.field_22763 = !detail && page > 0;
			prevBtn.field_22764 = !detail && pageCount > 1;
		}
		if (nextBtn != null) {
			nextBtn.field_22763 = !detail && page + 1 < pageCount;
			nextBtn.field_22764 = !detail && pageCount > 1;
		}
		if (detailBackBtn != null) {
			detailBackBtn.field_22764 = detail && !hideDetailCloseButton();
		}
		if (sharedBtn != null) {
			sharedBtn.field_22764 = !detail;
			sharedBtn.field_22763 = !detail;
		}
		if (sharedByBtn != null) {
			sharedByBtn.field_22764 = !detail;
			sharedByBtn.field_22763 = !detail;
		}
	}

	@Override
	public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
		this.method_52752(ctx);
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		// Background first, then the grid or detail panel, then the superclass render, so the
		// buttons are drawn over both.
		method_25420(ctx, mouseX, mouseY, delta);
		renderScreen(ctx, mouseX, mouseY, delta);
		super.method_25394(ctx, mouseX, mouseY, delta);
	}
	
	private void renderScreen(class_332 ctx, int mouseX, int mouseY, float delta) {
		// Layout, page and buttons are redone each frame because capacity follows the window size
		// and GUI scale.
		IconLayout layout = computeLayout();
		int per = Math.max(1, layout.capacity());
		clampPage(per);
		updateButtons(per);

		ctx.method_27535(this.field_22793, this.field_22785, 12, 12, 0xFFFFFFFF);
		int total = entries.size();
		int pages = Math.max(1, (total + per - 1) / per);
		ctx.method_51433(this.field_22793, "Page " + (page + 1) + " / " + pages + "  |  Marked: " + total, 20, 32, 0xFFAAAAAA, false);

		boolean detailMode = selectedEntry != null;
		Entry hovered = null;
		int hoveredIndex = -1;
		class_1799 hoveredStack = class_1799.field_8037;
		// Icons are drawn only outside the detail view.
		if (!detailMode) {
			int start = page * per;
			int end = Math.min(start + per, entries.size());
			// Entries fill cells row by row: local index 13 with 5 columns lands in column 3, row
			// 2.
			for (int i = start; i < end; i++) {
				int local = i - start;
				int col = local % layout.cols();
				int row = local / layout.cols();
				int x = layout.startX() + col * layout.cellSpacing();
				int y = layout.startY() + row * layout.cellSpacing();
				Entry entry = entries.get(i);
				// The hover test uses the square icon cell, not the chest's offset draw rectangle.
				boolean isHovered = mouseX >= x && mouseX < x + layout.iconSize()
						&& mouseY >= y && mouseY < y + layout.iconSize();
				renderEntryIcon(ctx, entry, x, y, layout.iconScale(), isHovered);
				if (isHovered) {
					hovered = entry;
					hoveredIndex = i;
				}
			}
		}
		if (selectedEntry != null) {
			// The detail renderers return the stack under the cursor, or the empty stack.
			hoveredStack = renderDetail(ctx, mouseX, mouseY);
		}
		// keep shared button anchored in top-right
		if (sharedBtn != null) {
			// 150 is the 140 width plus the 10 margin, matching the position set in init.
			sharedBtn.method_46421(this.field_22789 - 150);
			sharedBtn.method_46419(12);
		}
		// The tooltip index is 1-based and global across pages, matching the number logged on
		// click.
		if (hovered != null) {
			List<class_2561> tooltip = List.of(
					class_2561.method_43470(hovered.displayName() + " #" + (hoveredIndex + 1)),
					class_2561.method_43470("Position: " + hovered.pos().method_10263() + ", " + hovered.pos().method_10264() + ", " + hovered.pos().method_10260())
			);
			ctx.method_51434(this.field_22793, tooltip, mouseX, mouseY);
		}
		if (!hoveredStack.method_7960()) {
			ctx.method_51446(this.field_22793, hoveredStack, mouseX, mouseY);
		}
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// While a detail view is open, clicks go only to the widgets.
		if (selectedEntry != null) {
			return super.method_25402(click, doubled);
		}
		if (click.method_74245() == 0) {
			// The hit test repeats renderScreen's cell geometry so a click opens exactly the icon
			// drawn there.
			IconLayout layout = computeLayout();
			int per = Math.max(1, layout.capacity());
			int start = page * per;
			int end = Math.min(start + per, entries.size());
			for (int i = start; i < end; i++) {
				int local = i - start;
				int col = local % layout.cols();
				int row = local / layout.cols();
				int x = layout.startX() + col * layout.cellSpacing();
				int y = layout.startY() + row * layout.cellSpacing();
				double mouseX = click.comp_4798();
				double mouseY = click.comp_4799();
				if (mouseX >= x && mouseX < x + layout.iconSize()
						&& mouseY >= y && mouseY < y + layout.iconSize()) {
					Entry e = entries.get(i);
					ShulkerVerifier.LOGGER.info("Clicked marked {} #{} at {}", e.displayName(), i + 1, e.pos().method_23854());
					openDetail(e);
					return true;
				}
			}
		}
		return super.method_25402(click, doubled);
	}

	@Override
	public boolean method_25404(class_11908 keyInput) {
		// Escape closes the detail view instead of the screen; otherwise default key handling
		// applies.
		if (keyInput.comp_4795() == GLFW.GLFW_KEY_ESCAPE && selectedEntry != null) {
			closeDetail();
			return true;
		}
		return super.method_25404(keyInput);
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	/**
	 * Columns are 1 plus the spare width over the spacing: width 480 gives usable 440,
	 * 1+(440-64)/80 = 5 columns, grid width 384 and startX 48. Height 270 gives usable 150, 2
	 * rows, startY 51.
	 */
	private IconLayout computeLayout() {
		int iconSize = iconSize();
		int cellSpacing = iconSpacing();
		int usableWidth = Math.max(ICON_SIZE, this.field_22789 - 40);
		int cols = Math.max(1, 1 + Math.max(0, usableWidth - iconSize) / cellSpacing);
		int usableHeight = Math.max(ICON_SIZE, this.field_22790 - GRID_TOP_PADDING - GRID_BOTTOM_PADDING);
		int rows = Math.max(1, 1 + Math.max(0, usableHeight - iconSize) / cellSpacing);
		int gridWidth = iconSize + (cols - 1) * cellSpacing;
		int gridHeight = iconSize + (rows - 1) * cellSpacing;
		int startX = (this.field_22789 - gridWidth) / 2;
		int startY = GRID_TOP_PADDING + Math.max(0, (usableHeight - gridHeight) / 2);
		return new IconLayout(cols, rows, startX, startY, iconSize, cellSpacing, iconScaleForProfile(currentGuiScaleProfile()));
	}

	private int itemsPerPage() {
		// A floor of 1 keeps totalPages and clampPage from dividing by zero.
		return Math.max(1, computeLayout().capacity());
	}

	private void clampPage(int per) {
		// Only lowers the page: 25 entries at 12 per page allow pages 0 to 2, so page 4 becomes 2.
		int maxPage = entries.isEmpty() ? 0 : (entries.size() - 1) / per;
		if (page > maxPage) page = maxPage;
	}

	private void openDetail(Entry e) {
		// The entry must be set before expectedStackCount runs; clearing the flags lets a fresh
		// request go out at once.
		selectedEntry = e;
		selectedStacks = class_2371.method_10213(expectedStackCount(), class_1799.field_8037);
		awaitingServerContents = false;
		receivedServerContents = false;
		lastContentsRequestTick = -1L;
		loadSelectedContents();
		updateButtons(itemsPerPage());
	}

	private void closeDetail() {
		// With the selection cleared, a late reply is dropped by applyServerContents' position
		// check.
		selectedEntry = null;
		selectedStacks = class_2371.method_10213(27, class_1799.field_8037);
		awaitingServerContents = false;
		receivedServerContents = false;
		lastContentsRequestTick = -1L;
		updateButtons(itemsPerPage());
	}

	/**
	 * Never reads contents itself; it only sends requests, whose replies arrive through
	 * applyServerContents.
	 */
	private void loadSelectedContents() {
		class_2371<class_1799> loaded = class_2371.method_10213(expectedStackCount(), class_1799.field_8037);
		class_310 client = class_310.method_1551();
		// Without a world or a selection the view just holds empty slots.
		if (client.field_1687 == null || selectedEntry == null) {
			selectedStacks = loaded;
			return;
		}
		if (receivedServerContents) {
			return;
		}
		long tick = client.field_1687.method_75260();
		// A request unanswered for CONTENTS_REQUEST_RETRY_TICKS is forgotten so the block below
		// sends a new one.
		if (awaitingServerContents && lastContentsRequestTick >= 0 && tick - lastContentsRequestTick >= CONTENTS_REQUEST_RETRY_TICKS) {
			awaitingServerContents = false;
			lastContentsRequestTick = -1;
		}
		if (!awaitingServerContents) {
			// If requestContents reports false, nothing is marked as pending, so the next call
			// tries again.
			boolean requested = ShulkerClientNetworking.requestContents(selectedEntry.pos());
			if (requested) {
				awaitingServerContents = true;
				lastContentsRequestTick = tick;
				selectedStacks = loaded;
			}
		}
	}

	/**
	 * Replies for any position other than the open entry are ignored.
	 */
	public void applyServerContents(class_2338 pos, class_2371<class_1799> stacks, class_1767 color) {
		if (selectedEntry == null || pos == null || !selectedEntry.pos().equals(pos)) {
			return;
		}
		// The copy is sized for the open entry: a 27-stack reply for a large chest leaves slots 27
		// to 53 empty, and surplus stacks are dropped.
		class_2371<class_1799> copy = class_2371.method_10213(expectedStackCount(), class_1799.field_8037);
		int max = Math.min(copy.size(), stacks.size());
		for (int i = 0; i < max; i++) {
			class_1799 stack = stacks.get(i);
			copy.set(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
		}
		selectedStacks = copy;
		awaitingServerContents = false;
		lastContentsRequestTick = -1;
		receivedServerContents = true;
		// A shulker's color is refreshed from the reply so its grid icon and panel texture match.
		if (selectedEntry.isShulker()) {
			updateEntryColor(pos, color);
		}
	}

	/**
	 * Records are immutable, so the first matching shulker entry is replaced, and the selection is
	 * repointed to it so the detail texture uses the new color.
	 */
	public void updateEntryColor(class_2338 pos, class_1767 newColor) {
		if (pos == null) return;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			if (e.isShulker() && e.pos().equals(pos)) {
				Entry updated = Entry.shulker(pos, newColor);
				entries.set(i, updated);
				if (selectedEntry != null && selectedEntry.pos().equals(pos)) {
					selectedEntry = updated;
				}
				break;
			}
		}
	}

	private class_2371<class_1799> currentStacks() {
		return selectedStacks;
	}

	private int expectedStackCount() {
		// 54 only for an open large chest; 27 in every other case, including no selection.
		if (selectedEntry == null) return 27;
		if (selectedEntry.isShulker()) return 27;
		return selectedEntry.largeChest() ? 54 : 27;
	}

	private class_1799 renderDetail(class_332 ctx, int mouseX, int mouseY) {
		// Chests have their own layout and textures.
		if (!selectedEntry.isShulker()) {
			return renderChestDetail(ctx, mouseX, mouseY);
		}
		GuiScaleProfile profile = currentGuiScaleProfile();
		long nonEmpty = selectedStacks.stream().filter(s -> !s.method_7960()).count();
		ShulkerVerifier.LOGGER.info("RenderDetail: non-empty stacks = {}", nonEmpty);

		class_2960 texture = detailTextureFor(selectedEntry.color());
		DetailLayout layout = computeDetailLayout(DETAIL_W, DETAIL_H, DETAIL_SCALE);
		// Only GUI_3 shifts the shulker panel down.
		int panelY = profile == GuiScaleProfile.GUI_3 ? layout.y() + DETAIL_PANEL_GUI3_SMALL_VIEW_Y_OFFSET : layout.y();
		blitScaledTexture(ctx, texture,
				layout.x(), panelY, layout.panelWidth(), layout.panelHeight(),
				0, 0, DETAIL_W, DETAIL_H, DETAIL_W, DETAIL_H);

		int labelX = layout.x() + Math.round(DETAIL_LABEL_MARGIN * layout.scale());
		int labelY = panelY + Math.round(DETAIL_LABEL_MARGIN * layout.scale());
		ctx.method_27535(this.field_22793, class_2561.method_43470("Contents"), labelX, labelY, 0xFFFFFFFF);
		// The close button goes under the panel with an 8-pixel gap.
		positionDetailBackButton(layout.x(), panelY, layout.panelWidth(), layout.panelHeight(), DETAIL_PANEL_MARGIN / 3);

		// While every slot is empty, each frame calls loadSelectedContents, which the retry tick
		// check keeps from sending a request every frame.
		if (selectedStacks.stream().allMatch(class_1799::method_7960)) {
			loadSelectedContents();
		}

		// Slot pitch in screen pixels: at layout scale 2.5 it is round(18 x 2.5) = 45, never below
		// 1.
		int spacing = Math.max(1, Math.round(DETAIL_SLOT_SPACING * layout.scale()));
		int startX = layout.x() + Math.round(DETAIL_SLOT_MARGIN_LEFT * layout.scale());
		int startY = panelY + Math.round(DETAIL_SLOT_MARGIN_TOP * layout.scale());
		int cols = 9;
		int rows = 3;
		class_2371<class_1799> stacks = currentStacks();
		if (stacks.stream().allMatch(class_1799::method_7960)) {
			loadSelectedContents();
			stacks = currentStacks();
			if (stacks.stream().allMatch(class_1799::method_7960)) {
				ShulkerVerifier.LOGGER.info("Detail view: stacks empty at {}", selectedEntry.pos().method_23854());
			} else {
				ShulkerVerifier.LOGGER.info("Detail view: loaded {} items at {}", stacks.stream().filter(s -> !s.method_7960()).count(), selectedEntry.pos().method_23854());
			}
		}
		// Item scale per profile is capped by clampItemScale so items fit the slot pitch.
		ItemRenderConfig config = shulkerRenderConfig(profile, spacing);
		return ShulkerBoxItemRenderer.renderStacks(ctx, this.field_22793, stacks,
				startX, startY, spacing, spacing,
				config.itemScale(), config.decorationScale(), config.itemOffsetX(), config.itemOffsetY(),
				config.decorationOffsetX(), config.decorationOffsetY(), config.slotAnchoredDecorations(),
				rows, cols, mouseX, mouseY);
	}

	private class_2960 detailTextureFor(class_1767 color) {
		// A null color selects the uncolored panel texture.
		String name = color == null ? "uncolored" : color.method_15434();
		return class_2960.method_60655("shulkerverifier", "textures/gui/shulker_ui/shulker_" + name + "_ui.png");
	}

	private class_2960 textureFor(String colorName, boolean glint) {
		// The glint variant is used for the hovered icon.
		String suffix = glint ? "_glint" : "_no_glint";
		return class_2960.method_60655("shulkerverifier", "textures/gui/shulkers/shulker_" + colorName + suffix + ".png");
	}

	private void renderEntryIcon(class_332 ctx, Entry entry, int x, int y, float scale, boolean hovered) {
		if (entry.isShulker()) {
			String colorName = colorName(entry.color());
			class_2960 texture = textureFor(colorName, hovered);
			// Shulker icons draw the whole 64 by 64 texture at the scaled icon size.
			int drawSize = scaleDimension(ICON_SIZE, scale);
			blitScaledTexture(ctx, texture, x, y, drawSize, drawSize, ICON_SIZE, ICON_SIZE);
			return;
		}
		// Chests draw a rectangle cut from the chest texture and, when hovered, the glint texture
		// over it at the same spot.
		class_2960 baseTexture = chestTextureFor(entry.largeChest(), false);
		class_2960 hoverTexture = chestTextureFor(entry.largeChest(), true);
		if (entry.largeChest()) {
			// The 72-wide large chest is pulled 4 left, (72 - 64) / 2, to centre it on the 64-wide
			// cell, and 2 down.
			int drawX = x + scaleOffset(-4, scale);
			int drawY = y + scaleOffset(2, scale);
			int drawWidth = scaleDimension(LARGE_CHEST_ICON_WIDTH, scale);
			int drawHeight = scaleDimension(LARGE_CHEST_ICON_HEIGHT, scale);
			blitScaledTexture(ctx, baseTexture,
					drawX, drawY, drawWidth, drawHeight,
					LARGE_CHEST_SRC_X, LARGE_CHEST_SRC_Y, LARGE_CHEST_SRC_W, LARGE_CHEST_SRC_H,
					CHEST_TEXTURE_SIZE, CHEST_TEXTURE_SIZE);
			if (hovered) {
				blitScaledTexture(ctx, hoverTexture,
						drawX, drawY, drawWidth, drawHeight,
						LARGE_CHEST_SRC_X, LARGE_CHEST_SRC_Y, LARGE_CHEST_GLINT_SRC_W, LARGE_CHEST_SRC_H,
						CHEST_TEXTURE_SIZE, CHEST_TEXTURE_SIZE);
			}
			return;
		}
		// The 58-wide single chest moves 3 right, (64 - 58) / 2, to centre it on the cell.
		int drawX = x + scaleOffset(3, scale);
		int drawY = y;
		int drawWidth = scaleDimension(CHEST_SINGLE_ICON_WIDTH, scale);
		int drawHeight = scaleDimension(CHEST_SINGLE_ICON_HEIGHT, scale);
		blitScaledTexture(ctx, baseTexture,
				drawX, drawY, drawWidth, drawHeight,
				CHEST_SINGLE_SRC_X, CHEST_SINGLE_SRC_Y, CHEST_SINGLE_SRC_W, CHEST_SINGLE_SRC_H,
				CHEST_TEXTURE_SIZE, CHEST_TEXTURE_SIZE);
		if (hovered) {
			blitScaledTexture(ctx, hoverTexture,
					drawX, drawY, drawWidth, drawHeight,
					CHEST_SINGLE_SRC_X, CHEST_SINGLE_SRC_Y, CHEST_SINGLE_SRC_W, CHEST_SINGLE_SRC_H,
					CHEST_TEXTURE_SIZE, CHEST_TEXTURE_SIZE);
		}
	}

	private void blitScaledTexture(class_332 ctx, class_2960 texture,
			int x, int y, int drawWidth, int drawHeight,
			int textureWidth, int textureHeight) {
		// Draws the whole texture by treating it as its own source rectangle.
		blitScaledTexture(ctx, texture, x, y, drawWidth, drawHeight, 0, 0, textureWidth, textureHeight, textureWidth, textureHeight);
	}

	private void blitScaledTexture(class_332 ctx, class_2960 texture,
			int x, int y, int drawWidth, int drawHeight,
			int srcX, int srcY, int srcWidth, int srcHeight,
			int textureWidth, int textureHeight) {
		// The source rectangle is drawn at native size under a scale transform so it fills the
		// draw size: 184 by 205 into 58 by 64 scales by about 0.315 by 0.312. Push and pop keep
		// the transform from leaking into later drawing.
		Matrix3x2fStack matrices = ctx.method_51448();
		matrices.pushMatrix();
		matrices.translate(x, y);
		matrices.scale((float) drawWidth / srcWidth, (float) drawHeight / srcHeight);
		ctx.method_25290(class_10799.field_56883, texture,
				0, 0, srcX, srcY, srcWidth, srcHeight,
				textureWidth, textureHeight);
		matrices.popMatrix();
	}

	private class_2960 chestTextureFor(boolean largeChest, boolean glint) {
		String sizePrefix = largeChest ? "large_" : "";
		String suffix = glint ? "glint" : "no_glint";
		return class_2960.method_60655("shulkerverifier", "textures/gui/containers/" + sizePrefix + "chest_" + suffix + ".png");
	}

	private class_2960 chestDetailTextureFor(boolean largeChest) {
		String name = largeChest ? "chest_double_ui.png" : "chest_single_ui.png";
		return class_2960.method_60655("shulkerverifier", "textures/gui/container_ui/" + name);
	}

	private class_1799 renderChestDetail(class_332 ctx, int mouseX, int mouseY) {
		GuiScaleProfile profile = currentGuiScaleProfile();
		boolean largeChest = selectedEntry.largeChest();
		class_2960 panelTexture = chestDetailTextureFor(largeChest);
		int textureHeight = largeChest ? CHEST_DOUBLE_DETAIL_TEXTURE_HEIGHT : CHEST_SINGLE_DETAIL_TEXTURE_HEIGHT;
		// A large chest at GUI_3 is capped at 4.4 rather than 5 to fit six slot rows.
		float detailScale = profile == GuiScaleProfile.GUI_3 && largeChest ? 4.4f : CHEST_DETAIL_SCALE;
		DetailLayout layout = computeDetailLayout(CHEST_DETAIL_TEXTURE_WIDTH, textureHeight, detailScale);
		// The large chest panel is lifted by 10 design units but never above y 16.
		int panelYOffset = largeChest ? Math.round(10 * layout.designScale()) : 0;
		int bx = layout.x();
		int by = largeChest ? Math.max(16, layout.y() - panelYOffset) : layout.y();
		if (!largeChest && profile == GuiScaleProfile.GUI_3) {
			by += DETAIL_PANEL_GUI3_SMALL_VIEW_Y_OFFSET;
		}
		blitScaledTexture(ctx, panelTexture,
				bx, by, layout.panelWidth(), layout.panelHeight(),
				0, 0, CHEST_DETAIL_TEXTURE_WIDTH, textureHeight,
				CHEST_DETAIL_TEXTURE_WIDTH, textureHeight);

		class_2371<class_1799> stacks = currentStacks();
		if (stacks.stream().allMatch(class_1799::method_7960)) {
			loadSelectedContents();
			stacks = currentStacks();
		}

		int rows = largeChest ? 6 : 3;
		int cols = 9;
		// The double chest texture's slot grid starts at 9, 17 instead of 8, 18.
		int startX = bx + Math.round((largeChest ? 9f : DETAIL_SLOT_MARGIN_LEFT) * layout.scale());
		int startY = by + Math.round((largeChest ? 17f : DETAIL_SLOT_MARGIN_TOP) * layout.scale());
		int spacingX = Math.max(1, Math.round(DETAIL_SLOT_SPACING * layout.scale()));
		int spacingY = spacingX;
		ItemRenderConfig config = largeChest
				? doubleChestRenderConfig(profile, spacingX)
				: singleChestRenderConfig(profile, spacingX);
		class_1799 hovered = ShulkerBoxItemRenderer.renderStacks(ctx, this.field_22793, stacks,
				startX, startY, spacingX, spacingY,
				config.itemScale(), config.decorationScale(), config.itemOffsetX(), config.itemOffsetY(),
				config.decorationOffsetX(), config.decorationOffsetY(), config.slotAnchoredDecorations(),
				rows, cols, mouseX, mouseY);

		// The close button sits 6 pixels below chest panels.
		int closeGap = DETAIL_PANEL_MARGIN / 4;
		positionDetailBackButton(bx, by, layout.panelWidth(), layout.panelHeight(), closeGap);
		return hovered;
	}

	/**
	 * The panel takes the largest scale fitting the free area, capped by the profile maximum
	 * scaled to GUI 2. At GUI 2 on a 480 by 270 screen with a 176 by 76 texture: cap 5, fits
	 * 456/176 = 2.59 and 194/76 = 2.55, so scale 2.55, panel 449 by 194 at x 15, y 24.
	 */
	private DetailLayout computeDetailLayout(int textureWidth, int textureHeight, float maxScale) {
		GuiScaleProfile profile = currentGuiScaleProfile();
		float guiScale = currentGuiScale();
		int availableWidth = Math.max(32, this.field_22789 - DETAIL_PANEL_MARGIN);
		int availableHeight = Math.max(32, this.field_22790 - detailTopPadding(profile) - detailBottomPadding(profile));
		// Normalize against the GUI-2 reference so the panel keeps the same
		// on-screen pixel size at other GUI scales.
		float profileMaxScale = detailScaleForProfile(profile, maxScale);
		// At GUI scale 4 a cap of 5 becomes 2.5; at GUI 1 the 1.2 GUI_1 cap becomes 2.4.
		float normalizedMaxScale = profileMaxScale * (DETAIL_REFERENCE_GUI_SCALE / guiScale);
		float scale = Math.min(normalizedMaxScale, Math.min((float) availableWidth / textureWidth, (float) availableHeight / textureHeight));
		int panelWidth = Math.max(1, Math.round(textureWidth * scale));
		int panelHeight = Math.max(1, Math.round(textureHeight * scale));
		int x = (this.field_22789 - panelWidth) / 2;
		int y = detailTopPadding(profile) + Math.max(0, (availableHeight - panelHeight) / 2);
		// designScale divides by the requested maximum, not the profile cap, so offsets such as
		// the large chest lift shrink with the panel.
		return new DetailLayout(scale, scale / maxScale, x, y, panelWidth, panelHeight);
	}

	private float currentGuiScale() {
		// The window's GUI scale factor, never below 1.
		return (float) Math.max(1.0, class_310.method_1551().method_22683().method_4495());
	}

	private void positionDetailBackButton(int panelX, int panelY, int panelWidth, int panelHeight, int gap) {
		// At GUI_4 the close button is hidden, so it is not moved.
		if (detailBackBtn == null || hideDetailCloseButton()) {
			return;
		}
		// Right-aligned to the panel, below it, and kept at least 4 pixels inside the right and
		// bottom screen edges.
		detailBackBtn.method_25358(60);
		int btnX = panelX + panelWidth - detailBackBtn.method_25368();
		int btnY = panelY + panelHeight + gap;
		btnY = Math.min(btnY, this.field_22790 - BTN_H - 4);
		btnX = Math.min(btnX, this.field_22789 - detailBackBtn.method_25368() - 4);
		detailBackBtn.method_46421(btnX);
		detailBackBtn.method_46419(btnY);
	}

	private GuiScaleProfile currentGuiScaleProfile() {
		float guiScale = currentGuiScale();
		// Scales fall into bands by rounding: 1 gives GUI_1, 2 GUI_2, 3 GUI_3, 4 or more GUI_4.
		if (guiScale < 1.5f) {
			return GuiScaleProfile.GUI_1;
		}
		if (guiScale < 2.5f) {
			return GuiScaleProfile.GUI_2;
		}
		if (guiScale < 3.5f) {
			return GuiScaleProfile.GUI_3;
		}
		return GuiScaleProfile.GUI_4;
	}

	private boolean hideDetailCloseButton() {
		// At GUI_4 the detail view can only be left with Escape.
		return currentGuiScaleProfile() == GuiScaleProfile.GUI_4;
	}

	private int detailTopPadding(GuiScaleProfile profile) {
		return switch (profile) {
			case GUI_1 -> 0;
			case GUI_2 -> DETAIL_PANEL_TOP_SPACE_GUI2;
			case GUI_3 -> DETAIL_PANEL_TOP_SPACE_GUI3;
			case GUI_4 -> DETAIL_PANEL_TOP_SPACE_GUI4;
		};
	}

	private int detailBottomPadding(GuiScaleProfile profile) {
		return profile == GuiScaleProfile.GUI_4
				? DETAIL_PANEL_BOTTOM_SPACE_NO_BUTTON
				: DETAIL_PANEL_BOTTOM_SPACE;
	}

	private float detailScaleForProfile(GuiScaleProfile profile, float defaultScale) {
		// GUI_1 ignores the caller's maximum and uses the fixed 1.2.
		return switch (profile) {
			case GUI_1 -> GUI_1_DETAIL_SCALE;
			case GUI_2, GUI_3, GUI_4 -> defaultScale;
		};
	}

	private float iconScaleForProfile(GuiScaleProfile profile) {
		// Every profile maps to 1.0, so icons keep their base sizes.
		return switch (profile) {
			case GUI_1, GUI_2, GUI_3 -> 1.0f;
			case GUI_4 -> 1.0f;
		};
	}

	private int iconSize() {
		return scaleDimension(ICON_SIZE, iconScaleForProfile(currentGuiScaleProfile()));
	}

	private int iconSpacing() {
		int iconSize = iconSize();
		int scaledSpacing = scaleDimension(ICON_SPACING, iconScaleForProfile(currentGuiScaleProfile()));
		// Cells keep at least an 8-pixel gap: icon 64 needs spacing of at least 72, and the base
		// 80 already exceeds that.
		return Math.max(iconSize + 8, scaledSpacing);
	}

	/**
	 * Offsets and scales per profile are passed straight to ShulkerBoxItemRenderer.renderStacks.
	 */
	private ItemRenderConfig shulkerRenderConfig(GuiScaleProfile profile, int spacing) {
		return switch (profile) {
			case GUI_1 -> new ItemRenderConfig(clampItemScale(2.0f, spacing), 1.0f, 0, 0, 0, 0, false);
			case GUI_2 -> new ItemRenderConfig(clampItemScale(5.0f, spacing), 1.3f, -2, -2, -8, -8, false);
			case GUI_3 -> new ItemRenderConfig(clampItemScale(3.0f, spacing), 1.0f, 0, -2, -2, 1, false);
			case GUI_4 -> new ItemRenderConfig(clampItemScale(2.0f, spacing), 1.0f, 0, 0, 0, 0, false);
		};
	}

	private ItemRenderConfig singleChestRenderConfig(GuiScaleProfile profile, int spacing) {
		return switch (profile) {
			case GUI_1 -> new ItemRenderConfig(clampItemScale(2.0f, spacing), 1.0f, 0, 0, 0, 0, false);
			case GUI_2 -> new ItemRenderConfig(clampItemScale(4.0f, spacing), 1.2f, 0, -3, 0, -3, false);
			case GUI_3 -> new ItemRenderConfig(clampItemScale(3.0f, spacing), 1.0f, 0, -2, -3, -3, false);
			case GUI_4 -> new ItemRenderConfig(clampItemScale(2.0f, spacing), 1.0f, 0, -1, 0, 0, false);
		};
	}

	private ItemRenderConfig doubleChestRenderConfig(GuiScaleProfile profile, int spacing) {
		return switch (profile) {
			case GUI_1 -> new ItemRenderConfig(clampItemScale(2.0f, spacing), 1.0f, 0, 0, 0, 0, false);
			case GUI_2 -> new ItemRenderConfig(clampItemScale(3.0f, spacing), 1.0f, -2, 0, -2, -1, false);
			case GUI_3 -> new ItemRenderConfig(clampItemScale(1.6f, spacing), 0.85f, 0, 1, -5, -3, true);
			case GUI_4 -> new ItemRenderConfig(clampItemScale(1.2f, spacing), 0.8f, 0, 0, -3, -3, true);
		};
	}

	private float clampItemScale(float preferredScale, int spacing) {
		// Items may span at most the slot pitch minus 2 pixels: pitch 45 allows 43/16 = 2.69, so a
		// preferred 5.0 drops to 2.69; the cap never falls below 0.5.
		float maxScale = Math.max(0.5f, (spacing - 2) / 16.0f);
		return Math.min(preferredScale, maxScale);
	}

	private float crispItemScale(float preferredScale, int spacing) {
		// Rounds the capped scale down to a whole number, at least 1: 2.69 becomes 2.
		float clamped = clampItemScale(preferredScale, spacing);
		return Math.max(1.0f, (float) Math.floor(clamped));
	}

	private float onePixelSmallerItemScale(int spacing) {
		// Pitch minus one pixel over 16: pitch 45 gives 2.75, never below 1.
		return Math.max(1.0f, (spacing - 1.0f) / 16.0f);
	}

	private int scaleDimension(int value, float scale) {
		// Sizes never drop below 1 pixel.
		return Math.max(1, Math.round(value * scale));
	}

	private int scaleOffset(int value, float scale) {
		// Offsets may round to zero or stay negative.
		return Math.round(value * scale);
	}

	private class_2338 findConnectedChestHalf(class_2680 state, class_2338 pos) {
		if (!(state.method_26204() instanceof class_2281)) return null;
		// A single chest has no partner; otherwise the partner lies beside it, on the side given
		// by turning the facing one way or the other depending on the chest type.
		class_2745 type = state.method_11654(class_2281.field_10770);
		if (type == class_2745.field_12569) return null;
		return pos.method_10093(type == class_2745.field_12574
				? state.method_11654(class_2281.field_10768).method_10170()
				: state.method_11654(class_2281.field_10768).method_10160());
	}

	private boolean isCanonicalChestPos(class_2338 pos, class_2338 other) {
		// The lower x wins, then the lower z, then the lower or equal y: (10,64,5) beats
		// (11,64,5).
		if (pos.method_10263() != other.method_10263()) return pos.method_10263() < other.method_10263();
		if (pos.method_10260() != other.method_10260()) return pos.method_10260() < other.method_10260();
		return pos.method_10264() <= other.method_10264();
	}

	private String colorName(class_1767 color) {
		// Lowercase color id for texture paths; Entry.colorName gives "Uncolored" for display
		// instead.
		return color == null ? "uncolored" : color.method_15434();
	}

	@Environment(EnvType.CLIENT)
	private enum EntryType { SHULKER, CHEST }

	/**
	 * Per-profile item drawing settings passed unchanged to ShulkerBoxItemRenderer.
	 */
	@Environment(EnvType.CLIENT)
	private record ItemRenderConfig(
			float itemScale,
			float decorationScale,
			int itemOffsetX,
			int itemOffsetY,
			int decorationOffsetX,
			int decorationOffsetY,
			boolean slotAnchoredDecorations) {
	}

	/**
	 * GUI scale bands that choose paddings, panel caps and item settings.
	 */
	@Environment(EnvType.CLIENT)
	private enum GuiScaleProfile {
		GUI_1,
		GUI_2,
		GUI_3,
		GUI_4
	}

	@Environment(EnvType.CLIENT)
	private record IconLayout(int cols, int rows, int startX, int startY, int iconSize, int cellSpacing, float iconScale) {
		int capacity() {
			return cols * rows;
		}
	}

	@Environment(EnvType.CLIENT)
	private record Entry(class_2338 pos, EntryType type, class_1767 color, boolean largeChest) {
		static Entry shulker(class_2338 pos, class_1767 color) {
			return new Entry(pos, EntryType.SHULKER, color, false);
		}

		static Entry chest(class_2338 pos, boolean largeChest) {
			return new Entry(pos, EntryType.CHEST, null, largeChest);
		}

		boolean isShulker() {
			return type == EntryType.SHULKER;
		}

		String displayName() {
			// Tooltip and log label; shulkers show their color id or "Uncolored".
			if (type == EntryType.CHEST) return largeChest ? "Large Chest" : "Chest";
			return "Shulker - " + colorName();
		}

		private String colorName() {
			return color == null ? "Uncolored" : color.method_15434();
		}
	}

	@Environment(EnvType.CLIENT)
	private record DetailLayout(float scale, float designScale, int x, int y, int panelWidth, int panelHeight) {
	}
}
