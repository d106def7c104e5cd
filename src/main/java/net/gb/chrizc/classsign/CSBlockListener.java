/*
 * Tracks class signs by location in the plugin's shared signSet map. When a player writes a sign
 * whose first line is "[Class]" and whose second line names a configured class, it marks the sign
 * "[Active]" and records a location key ending in "_exists". When a sign block is broken, every
 * signSet entry whose key starts with that location key is dropped, which also clears players'
 * one-use records for that sign. The world, coordinate and player fields are overwritten on each
 * event rather than carried between events.
 */
package net.gb.chrizc.classsign;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;

public class CSBlockListener extends BlockListener
{
	private final ClassSign plugin;
	CSProps props;
	CSStringBuilder stringBuilder;
	Sign sign;
	Player player;
	Boolean classExists = false;
	World world;
	int x,y,z;

	public CSBlockListener(final ClassSign instance, final CSProps props, final CSStringBuilder stringBuilder)
	{
		plugin = instance;
		this.props = props;
		this.stringBuilder = stringBuilder;
	}
        public void onSignChange(SignChangeEvent event) 
        {
                world = event.getBlock().getWorld();
                x = event.getBlock().getX();
                y = event.getBlock().getY();
                z = event.getBlock().getZ();
                // The "_exists" suffix keeps the sign's own record apart from per-player records,
                // which the interact listener builds from the same location key plus "_" and a
                // player name.
                String key = stringBuilder.BuildString(world, x, y, z) + "_exists";
                player = event.getPlayer();
                if (event.getLine(0).equals("[Class]")) {
                    // With no permission handler loaded, nothing below runs, so the sign keeps its
                    // text as written and gets no signSet entry.
                    if (ClassSign.permissionHandler != null) {
                        if (plugin.checkPermissions("classign.user.place", player)) {
                             // Reset first because the flag is a field and would otherwise keep
                             // the result of an earlier sign.
                             classExists = false;
                             for (int i = 0; i < props.numOfClasses; i++){
                                 // Names must match a configured class exactly, case included; a
                                 // sign naming no class is left without the "[Active]" mark and
                                 // unrecorded.
                                 if (event.getLine(1).equals(props.classes.get(i))) {
                                 classExists = true;
                                 }
                             }
                             if(classExists) {
                                 event.setLine(3, ChatColor.GREEN + "[Active]");
                                 plugin.signSet.put(key, true);
                             }
                        }
                        else
                            return;
                    }
                    
                } else {
                    return;
                }
        }
        
        public void onBlockBreak(BlockBreakEvent event) {
            BlockState block = event.getBlock().getState();
            if (block instanceof Sign) {
                world = event.getBlock().getWorld();
                x = event.getBlock().getX();
                y = event.getBlock().getY();
                z = event.getBlock().getZ();
                String key = stringBuilder.BuildString(world, x, y, z);
                
                if (plugin.signSet.containsKey(key + "_exists")) {
                    plugin.signSet.remove(key + "_exists");
                }
                // Removing through the iterator lets entries go while walking the key set; the
                // prefix test catches both the "_exists" record and every player's use record for
                // this location.
                for (Iterator<String> it = plugin.signSet.keySet().iterator(); it.hasNext() ; ){
                    if (it.next().startsWith(key)) {
                        it.remove();
                    }
                }
            }
        }

 }
