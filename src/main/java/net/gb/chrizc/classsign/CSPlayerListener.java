/*
 * Applies class signs when players click them. A player with classign.user.use can left-click an
 * active "[Class]" sign whose second line names a configured class. The click optionally empties
 * the player's inventory, then hands out the class's items and armor as read from CSProps'
 * configuration. A sign whose third line reads "[One-Use]" records the player in the shared
 * signSet, so a second click is refused. A right click toggles the fourth line between green
 * "[Active]" and red "[INACTIVE]", for toggle-permitted players or, with no permission handler,
 * for ops, and reactivates a sign only if its class still exists.
 */
package net.gb.chrizc.classsign;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.inventory.ItemStack;

public class CSPlayerListener extends PlayerListener 
{
	private final ClassSign plugin;
	CSProps props;
	CSStringBuilder stringBuilder;
	Sign sign;
	Player player;
	boolean classExists = false;
	World world;
	int x,y,z;

	public CSPlayerListener(final ClassSign instance, final CSProps props, final CSStringBuilder stringBuilder)
	{
		plugin = instance;
		this.props = props;
		this.stringBuilder = stringBuilder;
	}
	
        public void onPlayerInteract(PlayerInteractEvent event) 
        {
            // Set before the action checks so the right-click branch also acts for the current
            // player.
            player = event.getPlayer();

            if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                if(plugin.checkPermissions("classign.user.use", player) == true) {
                if(event.getClickedBlock().getState() instanceof Sign) {
                    world = event.getClickedBlock().getWorld();
                    x = event.getClickedBlock().getX();
                    y = event.getClickedBlock().getY();
                    z = event.getClickedBlock().getZ();
                    // Per-player key: the location key followed by "_" and the name, so the block
                    // listener's prefix removal on break clears it along with the sign.
                    String key = stringBuilder.BuildString(world, x, y, z) + "_" + player.getName();
                    Sign sign = (Sign)event.getClickedBlock().getState();
                // Both lines must match exactly, color code included, so a fourth line reading
                // "[Active]" in plain text does not count as active.
                if (sign.getLine(0).equals("[Class]") && sign.getLine(3).equals(ChatColor.GREEN + "[Active]")) {
                    // classExists is not cleared here; it relies on the reset after sign.update
                    // below at the end of the previous left click.
                    for (int i = 0; i < props.numOfClasses; i++){
                        if (sign.getLine(1).equals(props.classes.get(i))) {
                            classExists = true;
                        }
                    }
                    if (classExists) {
                        // A missing entry means this player has not used this one-use sign;
                        // reusable signs never get a player entry, so they pass this check on each
                        // click.
                        if (plugin.signSet.get(key) == null) {
                            // Recorded before anything is handed out, and matched
                            // case-insensitively, so "[one-use]" also counts.
                            if(sign.getLine(2).equalsIgnoreCase("[One-Use]")) {
                                plugin.signSet.put(key, true);
                            }
                            // emptyWholeInventory takes precedence; with only emptyInventory set,
                            // just the first nine slots (0 to 8) are cleared.
                            if (props.emptyWholeInventory) {
                                player.getInventory().clear();
                            }
                            else if (!props.emptyWholeInventory && props.emptyInventory) {
                                for (int slot = 0; slot < 9; slot++) {
                                    player.getInventory().clear(slot);
                                }
                                player.updateInventory();
                            }
                            // Read from props.file, which setProperty replaces with a freshly
                            // loaded copy after each command, so class edits apply on the next
                            // click.
                            if (props.file.getProperty("classes." + sign.getLine(1) + ".items") != null) {
                                String items = props.file.getString("classes." + sign.getLine(1)+".items", null);
                                // Entries are comma separated: "id" gives one item and "id:count"
                                // gives count items. For "261,262:50,297:4" the player gets one
                                // 261, fifty 262 and four 297; entries that are not all digits are
                                // skipped.
                                String itemarr[] = items.split("[,]");
                                for (int i = 0; i < itemarr.length; i++) {
                                    if (itemarr[i].contains(":")) {
                                        // The limit keeps an empty count ("262:") as an empty
                                        // part, so the number check skips it.
                                        String[] item = itemarr[i].split("[:]", -1);
                                        if ((item[1].matches("[0-9]+")) && (item[0].matches("[0-9]+"))) {
                                            // Adds count single items one call at a time rather
                                            // than one stack; a count of 0 adds nothing.
                                            for (int n = 1; n <= Integer.parseInt(item[1]); n++){
                                                player.getInventory().addItem(new ItemStack(Integer.parseInt(item[0]), 1));
                                                player.updateInventory();
                                            }
                                        }
                                    }
                                    else {
                                        // An id of 0, as written by "/cs class add", is skipped,
                                        // so an empty class gives no items.
                                        if ((itemarr[i].matches("[0-9]+")) && (Integer.parseInt(itemarr[i]) != 0)){
                                            player.getInventory().addItem(new ItemStack(Integer.parseInt(itemarr[i]), 1));
                                            player.updateInventory();
                                        }
                                    }
                                }
                            }
                            // With overwriteArmor, each slot is set from the list or emptied;
                            // without it, only empty slots are filled and nothing worn is removed.
                            if (props.overwriteArmor) {
                                if (props.file.getProperty("classes." + sign.getLine(1) + ".armor") != null) {
                                    String armor = props.file.getString("classes." + sign.getLine(1)+".armor", null);
                                    // Padding gives at least four entries: "306,307" becomes
                                    // "306,307,0,0,0", so helmet 306, chestplate 307, and 0 for
                                    // leggings and boots.
                                    String armorarr[] = (armor + ",0,0,0").split("[,]");
                                    // Armor takes four entries, helmet to boots; missing ones count as
                                    // 0. An id of 0 clears the slot when overwriting.
                                    if (Integer.parseInt(armorarr[0]) != 0) {
                                        player.getInventory().setHelmet(new ItemStack(Integer.parseInt(armorarr[0]), 1));
                                    }
                                    else if (Integer.parseInt(armorarr[0]) == 0) {
                                        player.getInventory().setHelmet(null);
                                    }

                                    if (Integer.parseInt(armorarr[1]) != 0) {
                                        player.getInventory().setChestplate(new ItemStack(Integer.parseInt(armorarr[1]), 1));
                                    }
                                    else if (Integer.parseInt(armorarr[1]) == 0) {
                                        player.getInventory().setChestplate(null);
                                    }

                                    if (Integer.parseInt(armorarr[2]) != 0){
                                        player.getInventory().setLeggings(new ItemStack(Integer.parseInt(armorarr[2]), 1));
                                    }
                                    else if (Integer.parseInt(armorarr[2]) == 0) {
                                        player.getInventory().setLeggings(null);
                                    }

                                    if (Integer.parseInt(armorarr[3]) != 0){
                                        player.getInventory().setBoots(new ItemStack(Integer.parseInt(armorarr[3]), 1));
                                    }
                                    else if (Integer.parseInt(armorarr[3]) == 0) {
                                        player.getInventory().setBoots(null);
                                    }
                                }
                                else {
                                    // A class with no armor entry strips all four armor slots when
                                    // overwriting.
                                    player.getInventory().setHelmet(null);
                                    player.getInventory().setChestplate(null);
                                    player.getInventory().setLeggings(null);
                                    player.getInventory().setBoots(null);
                                }
                            }
                            else if (!props.overwriteArmor) {
                                if (props.file.getProperty("classes." + sign.getLine(1) + ".armor") != null) {
                                    String armor = props.file.getString("classes." + sign.getLine(1)+".armor", null);
                                    String armorarr[] = (armor + ",0,0,0").split("[,]");
                                    // Only fill armor slots that are currently empty
                                    if ((Integer.parseInt(armorarr[0]) != 0) && (player.getInventory().getHelmet().getTypeId() == 0)){
                                        player.getInventory().setHelmet(new ItemStack(Integer.parseInt(armorarr[0]), 1));
                                    }
                                    if ((Integer.parseInt(armorarr[1]) != 0) && (player.getInventory().getChestplate().getTypeId() == 0)){
                                        player.getInventory().setChestplate(new ItemStack(Integer.parseInt(armorarr[1]), 1));
                                    }
                                    if ((Integer.parseInt(armorarr[2]) != 0) && (player.getInventory().getLeggings().getTypeId() == 0)){
                                        player.getInventory().setLeggings(new ItemStack(Integer.parseInt(armorarr[2]), 1));
                                    }
                                    if ((Integer.parseInt(armorarr[3]) != 0) && (player.getInventory().getBoots().getTypeId() == 0)){
                                        player.getInventory().setBoots(new ItemStack(Integer.parseInt(armorarr[3]), 1));
                                    }
                                }
                                    
                            }
                        }
                        else {
                            player.sendMessage(ChatColor.BLUE + "[ClassSign] Uh oh, you've already used this sign.");
                        }
                    }
                    else if (classExists == false) {
                        // The class was removed from the file after the sign was activated; the
                        // sign is switched off here and saved by the update below.
                        sign.setLine(3, ChatColor.RED + "[INACTIVE]");
                        player.sendMessage(ChatColor.BLUE + "[ClassSign] Oh dear, that class doesn't exist anymore.");
                    }
                }
                // Writes changed lines back to the block; runs for every sign a permitted player
                // left-clicks, whether or not anything changed.
                sign.update();
                // Cleared after each use because the flag is a field shared across events.
                classExists = false;
            }
	}
        }
            else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // Right clicks need no use permission; they only toggle the fourth line and never
                // touch signSet, so one-use records survive a toggle.
                if(event.getClickedBlock().getState() instanceof Sign) {
                    Sign sign = (Sign)event.getClickedBlock().getState();
                    if (sign.getLine(0).equals("[Class]") && sign.getLine(3).equals( ChatColor.GREEN + "[Active]")) {
                        if (ClassSign.permissionHandler != null) {
                            if(plugin.checkPermissions("classign.admin.toggle", player) == true) {
                                sign.setLine(3, ChatColor.RED + "[INACTIVE]");
                            }
                        } else if (ClassSign.permissionHandler == null) {
                            if (player.isOp()) {
                                sign.setLine(3, ChatColor.RED + "[INACTIVE]");
                            }
                        }
                    }
                    else if (sign.getLine(0).equals("[Class]") && sign.getLine(3).equals(ChatColor.RED + "[INACTIVE]")) {
                        // Reactivation requires the class to still be listed, so a sign for a
                        // removed class stays inactive.
                        for (int i = 0; i < props.numOfClasses; i++){
                        if (sign.getLine(1).equals(props.classes.get(i))) {
                        classExists = true;
                        }
                    }
                    if (ClassSign.permissionHandler != null) {
                        if ((plugin.checkPermissions("classign.admin.toggle", player) == true) && (classExists == true)){
                            sign.setLine(3, ChatColor.GREEN + "[Active]");
                        }
                    } else if (ClassSign.permissionHandler == null) {
                            if (player.isOp() && (classExists == true)) {
                                sign.setLine(3, ChatColor.GREEN + "[Active]");
                            }
                        }
                    }
                    // Saves the toggled line; classExists is then reset for the next event.
                    sign.update();
                    classExists = false;
                }

            }
        }

}
